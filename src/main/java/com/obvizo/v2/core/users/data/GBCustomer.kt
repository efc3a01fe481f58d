package com.obvizo.v2.core.users.data

import org.json.JSONArray
import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A shop customer, built from the JSON its sign-in gives; birthday in milliseconds since 1970 (UTC). */
class GBCustomer(json: JSONObject) {
    val id: String = json.optString("id")
    val email: String = json.optString("email")
    val firstName: String = json.optString("firstName")
    val lastName: String = json.optString("lastName")
    val phone: String = json.optString("phone")
    val userAddressesJSON: JSONArray? = json.optJSONArray("addresses")
    val defaultAddress: String = json.optString("defaultAddress")
    /**
     * getLong accepts a number or numeric text; a JSON null or any other value throws
     * JSONException while the customer is built.
     */
    private val birthday: Long? = if (json.has("birthday")) json.getLong("birthday") else null

    /** The birthday in the SimpleDateFormat pattern, or null without one. */
    fun getFormattedBday(pattern: String): String? = birthday?.let {
        // The US locale keeps the output the same on every device, and UTC stops the day shifting
        // with the device's time zone.
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
    }
}

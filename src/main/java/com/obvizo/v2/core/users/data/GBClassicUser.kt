package com.obvizo.v2.core.users.data

import org.json.JSONArray
import org.json.JSONObject

/** A classic user, built from the JSON its sign-in gives. */
class GBClassicUser(json: JSONObject) {
    val id: String = json.optString("id")
    val email: String = json.optString("email")
    val login: String = json.optString("login")
    val displayName: String = json.optString("displayName")
    val name: String = json.optString("name")
    val profilePictureUrl: String = json.optString("profilePictureUrl")
    val location: String = json.optString("location")
    val description: String = json.optString("description")
    /**
     * Taken from the attribs key; null when the key is absent.
     */
    val internAttribsJson: JSONObject? = json.optJSONObject("attribs")
    val groupsJson: JSONArray? = json.optJSONArray("groups")
    /**
     * Taken from the geoloc key; null when the key is absent.
     */
    val gelocJson: JSONObject? = json.optJSONObject("geoloc")
    /**
     * opt returns the raw value, so a value that isn't text comes back as its JSON text.
     */
    private val socialAccounts: JSONObject? = json.optJSONObject("socialAccounts")

    /** The URL of the user's account on the social service, or null without one. */
    fun getAccountUrlWithSocialService(service: String): String? = socialAccounts?.opt(service)?.toString()
}

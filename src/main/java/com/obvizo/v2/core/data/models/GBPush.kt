package com.obvizo.v2.core.data.models

import org.json.JSONObject

/** A push the app received: its text and when it was sent (milliseconds since 1970). */
class GBPush(json: JSONObject) {
    /**
     * Missing keys give an empty text and a date of 0.
     */
    val text: String = json.optString("text")
    val date: Long = json.optLong("date")
}

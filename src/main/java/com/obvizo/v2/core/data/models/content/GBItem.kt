package com.obvizo.v2.core.data.models.content

import org.json.JSONObject

/** A content item: the subscription ids that unlock it, or its full-version flag. */
class GBItem(json: JSONObject) {
    /**
     * Null when the key is absent, which differs from an empty list of subscriptions.
     */
    val availableSubscriptions: List<String>? = json.optJSONArray("availableSubscriptions")?.let { ids -> List(ids.length()) { ids.getString(it) } }
    val isFullVersion: Boolean = json.optBoolean("isFullVersion")
}

/*
 * Reads a classic V3 user's fields once, at construction. Missing strings become empty, and a
 * missing picture or access-levels array becomes null.
 */
package com.obvizo.v2.core.users.data.userv3

import com.obvizo.v2.core.data.commerce.models.GBMedia

import org.json.JSONObject

/** A classic V3 user, built from the users API's user info. */
class GBClassicUserV3(val userInfo: JSONObject) {
    /**
     * The only var, so the picture can be replaced after construction; userInfo keeps the original
     * JSON.
     */
    var picture: GBMedia? = userInfo.optJSONObject("picture")?.let { GBMedia(it) }
    val id: String = userInfo.optString("id")
    val email: String = userInfo.optString("email")
    val firstName: String = userInfo.optString("firstName")
    val lastName: String = userInfo.optString("lastName")
    val displayName: String = userInfo.optString("displayName")
    val accessLevelsJSON = userInfo.optJSONArray("accessLevels")
    val accessLevelsRenewDate: String = userInfo.optString("accessLevelsRenewDate")
}

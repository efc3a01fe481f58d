package com.obvizo.v2.core.data.appinfo.store

import org.json.JSONObject

data class AppInfoState(val appInfo: GBAppInfo? = null)

/** The app info the backend gives: the subscription products, by store product id. */
class GBAppInfo(json: JSONObject) {
    /**
     * A missing "products" key gives an empty map. A value that isn't an object makes
     * getJSONObject throw a JSONException.
     */
    val products: Map<String, GBAppInfoProduct> = json.optJSONObject("products")?.let { products ->
        products.keys().asSequence().associateWith { GBAppInfoProduct(products.getJSONObject(it)) }
    } ?: emptyMap()
}

/** productSettingsId: the id under which the settings style the product's card. */
class GBAppInfoProduct(json: JSONObject) {
    /**
     * An absent key gives null rather than an empty string.
     */
    val productSettingsId: String? = json.optString("productSettingsId", null)
}

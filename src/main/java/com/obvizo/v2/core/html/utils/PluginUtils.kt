package com.obvizo.v2.core.html.utils

import android.text.TextUtils

import org.json.JSONObject

/** Reads the HTML plugins' JSON parameters and readies the values handed back to them. */
object PluginUtils {

    /** A missing value becomes an empty text, so its key stays in the JSON. */
    fun refactJsonValueString(value: String?): String = value ?: ""

    /** HTML-escapes a value the plugin page may write into its HTML. */
    fun refractJsonWithEscape(value: String?): String = TextUtils.htmlEncode(value ?: "")

    /** The text of the parameter named key, or an empty text without one. */
    fun getStringFromParams(params: String, key: String): String = JSONObject(params).optString(key)
}

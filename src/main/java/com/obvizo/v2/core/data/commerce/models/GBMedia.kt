package com.obvizo.v2.core.data.commerce.models

import android.net.Uri

import com.obvizo.v2.CommonConstants.ImageSize
import com.obvizo.v2.GBApplication
import com.obvizo.v2.data.SettingsConstants.ThumbFormat

import org.json.JSONObject

/** A picture as the backend gives it: its URL, which serves it in a thumbnail format and width. */
class GBMedia(json: JSONObject) {
    private val url = json.optString("url")

    /**
     * Asks for the screen's pixel width divided by size.screenDivider, and for the format's name
     * in lower case. appendQueryParameter encodes both values and keeps any query the URL already
     * has.
     */
    fun getMediaUrl(format: ThumbFormat, size: ImageSize): String =
        Uri.parse(url).buildUpon()
            .appendQueryParameter("format", format.name.lowercase())
            .appendQueryParameter("width", (GBApplication.getAppResources().displayMetrics.widthPixels / size.screenDivider).toString())
            .toString()
}

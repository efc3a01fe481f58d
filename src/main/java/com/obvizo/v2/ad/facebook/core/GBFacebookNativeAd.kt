package com.obvizo.v2.ad.facebook.core

import android.view.View
import com.facebook.ads.NativeAd

/**
 * A loaded Audience Network native ad, with the index of the list slot it fills.
 */
class GBFacebookNativeAd(private val nativeAd: NativeAd, val index: Int) {
    /**
     * Each may be null, and is read once, when this object is made.
     */
    val advertiserName: String? = nativeAd.advertiserName
    val sponsoredTranslation: String? = nativeAd.sponsoredTranslation
    val callToAction: String? = nativeAd.adCallToAction

    /** A tap on any of these views opens the ad. */
    fun registerViewForClick(vararg views: View) = nativeAd.registerViewForInteraction(views.toList())
}

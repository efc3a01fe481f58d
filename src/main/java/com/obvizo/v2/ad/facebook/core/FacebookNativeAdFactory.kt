/*
 * Wraps a loaded native ad together with the list index it fills.
 */
package com.obvizo.v2.ad.facebook.core

import com.facebook.ads.NativeAd

class FacebookNativeAdFactory {
    companion object {
        fun createGBNativeAd(nativeAd: NativeAd, index: Int) = GBFacebookNativeAd(nativeAd, index)
    }
}

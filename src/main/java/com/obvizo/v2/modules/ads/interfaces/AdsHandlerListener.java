package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;

/**
 * Hears what an ad handler got.
 */
public interface AdsHandlerListener
{
   void didFailGetSplash();

   void didFailGetBanner();

   /**
    * Receives each loaded native ad. Failures go to the didFail methods instead.
    */
   void didGetNativeAd(GBFacebookNativeAd nativeAd);
}

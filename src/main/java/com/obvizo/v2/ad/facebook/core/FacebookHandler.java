/*
 * Loads one Facebook Audience Network native ad for the item's placement and reports the result to
 * an AdsHandlerListener. Banner requests and banner refreshes both go through createNativeAd,
 * which builds and loads a NativeAd on the activity's UI thread with this handler as its listener.
 * The SDK then calls back onAdLoaded or onError. A loaded ad is wrapped with the item's index and
 * handed to didGetNativeAd, and failures go to didFailGetBanner. Splash requests fail at once, and
 * the open-ad, widget and stop members have empty bodies or fixed return values.
 */
package com.obvizo.v2.ad.facebook.core;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public class FacebookHandler extends AbstractAdHandler implements NativeAdListener {
    private static final String TAG = FacebookHandler.class.getSimpleName();
    /**
     * Holds the most recent request; each createNativeAd replaces it, and onAdLoaded uses it to
     * drop callbacks from older requests.
     */
    private NativeAd mNativeAd;
    private FacebookItem mItem;
    private AdsHandlerListener mListener;

    public FacebookHandler(FacebookItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;
    }

    private void createNativeAd(Activity activity) {
        // Creation and loading are posted to the UI thread, so this method returns before the load
        // has even started and results arrive only through the listener callbacks.
        activity.runOnUiThread(() -> {
            mNativeAd = new NativeAd(activity, mItem.getPlacementId());
            mNativeAd.loadAd(mNativeAd.buildLoadAdConfig().withAdListener(FacebookHandler.this).build());
        });
    }

    @Override
    public void getBanner(Activity activity) {
        createNativeAd(activity);
    }

    @Override
    public void getSplash(Activity activity) {
        // This handler supplies no splash ads, so the failure is reported synchronously during the
        // call.
        mListener.didFailGetSplash();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        GBLog.i(TAG, "onError");
        // A non-null error is always logged, but only codes below 6000 reach didFailGetBanner:
        // code 1001 reports a failure, while 6002 leaves the listener with no callback at all. A
        // null error is always treated as a failure.
        if (adError != null) {
            Log.d(TAG, adError.getErrorMessage());
            // Error codes from 6000 upwards are not reported as a banner failure
            if (adError.getErrorCode() < 6000)
                mListener.didFailGetBanner();
        } else {
            mListener.didFailGetBanner();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        GBLog.i(TAG, "onAdLoaded");
        // Identity check against the latest request: if a refresh started a new ad before this one
        // finished loading, the stale result is ignored.
        if (ad != mNativeAd)
            return;
        // Guards the cast below; also stops a null ad from getting through when mNativeAd is still
        // null.
        if (ad == null || !(ad instanceof NativeAd))
            return;
        NativeAd nativeAd = (NativeAd) ad;
        // Wraps the SDK ad together with the item's index, so the listener receives a single
        // object carrying both.
        GBFacebookNativeAd gbFacebookNativeAd = FacebookNativeAdFactory.Companion.createGBNativeAd(nativeAd, mItem.getIndex());
        mListener.didGetNativeAd(gbFacebookNativeAd);
    }

    @Override
    public void onAdClicked(Ad ad) {
        GBLog.i(TAG, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        GBLog.i(TAG, "onLoggingImpression");
    }

    @Override
    public void refreshAdViewBanner(Activity activity) {
        createNativeAd(activity);
    }

    @Override
    public void refreshAdWidget(Activity activity, String zoneId) {
        getWidgetAdContent(activity, zoneId);
    }

    @Override
    public void stop() {

    }

    @Override
    public void stopAutoRefresh() {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        GBLog.i(TAG, "onMediaDownloaded");
    }

    @Override
    public LiveData<OpenAdState> getOpenAdState() {
        return null;
    }

    @Override
    public void fetchOpenAd(boolean b) {

    }

    @Override
    public boolean getOpenAdShownAtLaunch() {
        return false;
    }

    @Override
    public void showOpenAd() {

    }

    @Override
    public void setOpenAdShownAtLaunch(boolean value) {
    }

    @Override
    public void getWidgetAdContent(Activity activity, String zoneId) {

    }
}

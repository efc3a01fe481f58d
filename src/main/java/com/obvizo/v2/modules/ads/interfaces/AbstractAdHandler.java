/*
 * Lays down, with no code of its own, the calls each ad provider's handler must answer: banner and
 * splash requests, refreshes of a banner or of a zone's widget, stopping, and an open ad's state,
 * fetch, show and shown-at-launch flag.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.modules.ads.data.OpenAdState;

/**
 * What an ad provider serves: banners, splash and open ads, widget content.
 */
public abstract class AbstractAdHandler
{
   public abstract void getBanner(Activity activity);

   public abstract void getSplash(Activity activity);

   public abstract void refreshAdViewBanner(Activity activity);

   public abstract void refreshAdWidget(Activity activity, String zoneId);

   public abstract void getWidgetAdContent(Activity activity, String zoneId);

   public abstract void stop();

   public abstract void stopAutoRefresh();

   /**
    * Handed out as LiveData, so callers observe the open-ad state rather than read it once.
    */
   public abstract LiveData<OpenAdState> getOpenAdState();

   public abstract void fetchOpenAd(boolean showWhenLoaded);

   public abstract boolean getOpenAdShownAtLaunch();

   public abstract void setOpenAdShownAtLaunch(boolean value);

   public abstract void showOpenAd();
}

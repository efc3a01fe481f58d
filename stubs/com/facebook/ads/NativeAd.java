// Stand-in for the Facebook Audience Network SDK's NativeAd (no registry serves the SDK here): it
// loads from an inventory of ads per placement that only a caller fills; an empty placement
// reports "no fill". The listener hears of the result on the main thread, as with the SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAd implements Ad
{
   private static final Map<String, Deque<String[]>> INVENTORY = new HashMap<>();

   private final Handler mHandler;
   private final String mPlacementId;
   private NativeAdListener mListener;
   private String[] mContent = new String[3];

   public NativeAd(Context context, String placementId)
   {
      mHandler = new Handler(context.getMainLooper());
      mPlacementId = placementId;
   }

   /** Puts an ad in the placement's inventory; each load takes the oldest one. */
   public static void addToInventory(String placementId, String advertiserName, String sponsoredTranslation, String callToAction)
   {
      INVENTORY.computeIfAbsent(placementId, id -> new ArrayDeque<>()).add(new String[] {advertiserName, sponsoredTranslation, callToAction});
   }

   public NativeAdLoadConfig buildLoadAdConfig()
   {
      return new NativeAdLoadConfig();
   }

   public void loadAd(NativeAdLoadConfig config)
   {
      mListener = config.mListener;
      Deque<String[]> ads = INVENTORY.get(mPlacementId);
      String[] content = ads == null ? null : ads.poll();
      mHandler.post(() ->
      {
         if (content == null)
         {
            mListener.onError(this, new AdError(1001, "no fill"));
            return;
         }
         mContent = content;
         mListener.onAdLoaded(this);
      });
   }

   public String getAdvertiserName()
   {
      return mContent[0];
   }

   public String getSponsoredTranslation()
   {
      return mContent[1];
   }

   public String getAdCallToAction()
   {
      return mContent[2];
   }

   /** A tap on any of these views reaches the listener as a click on the ad. */
   public void registerViewForInteraction(List<View> clickableViews)
   {
      // Only clicks reach the listener. Unlike the SDK, this stub never calls onLoggingImpression
      // or onMediaDownloaded.
      for (View view : clickableViews)
      {
         view.setOnClickListener(v -> mListener.onAdClicked(this));
      }
   }

   /** Both the load config and its builder. */
   public static class NativeAdLoadConfig
   {
      private NativeAdListener mListener;

      public NativeAdLoadConfig withAdListener(NativeAdListener listener)
      {
         mListener = listener;
         return this;
      }

      public NativeAdLoadConfig build()
      {
         return this;
      }
   }
}

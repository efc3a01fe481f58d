package com.obvizo.v2.ads.core.providers.facebook;

/**
 * A Facebook native ad slot: its placement and its index in the list it fills.
 */
public class FacebookItem
{
   /**
    * Both fixed at construction; the index is the list slot this ad fills.
    */
   private final String mPlacementId;
   private final int mIndex;

   public FacebookItem(String placementId, int index)
   {
      mPlacementId = placementId;
      mIndex = index;
   }

   public String getPlacementId()
   {
      return mPlacementId;
   }

   public int getIndex()
   {
      return mIndex;
   }
}

package com.obvizo.v2.classicV3.core.data.content;

import java.util.ArrayList;

/**
 * Keeps the signed-in user's subscription ids as the user store hands them over.
 */
public final class SubscriptionCacheManager
{
   private static ArrayList<String> sSubscriptions;

   private SubscriptionCacheManager() {}

   public static void setSubscriptions(ArrayList<String> subscriptions)
   {
      // Keeps the list it is given, not a copy; null until first set.
      sSubscriptions = subscriptions;
   }
}

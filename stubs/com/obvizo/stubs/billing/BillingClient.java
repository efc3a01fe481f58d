/*
 * Stand-in for the Google Play billing client, which can't be had here: every purchase is answered
 * unpaid, except one that a test's own call has approved beforehand.
 */
package com.obvizo.stubs.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingClient
{
   public interface PurchaseListener
   {
      void onPurchaseFinished(String productId, boolean paid);
   }

   private static final Set<String> sApproved = ConcurrentHashMap.newKeySet();

   private BillingClient() {}

   /** For tests: the next purchase of this product is paid. */
   public static void approveNextPurchase(String productId)
   {
      sApproved.add(productId);
   }

   /** Shows the purchase over the context's screen; its answer comes on the main thread. */
   public static void launchPurchase(Context context, String productId, PurchaseListener listener)
   {
      // Unlike Google Play billing, which opens its purchase screen, this stub shows nothing and
      // answers at once.
      boolean paid = sApproved.remove(productId);
      new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseFinished(productId, paid));
   }
}

/*
 * Passes tags and messages straight to Android's Log, at info or error level.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

public final class GBLog
{
   private GBLog() {}

   public static void i(String tag, String message)
   {
      Log.i(tag, message);
   }

   public static void e(String tag, String message)
   {
      Log.e(tag, message);
   }
}

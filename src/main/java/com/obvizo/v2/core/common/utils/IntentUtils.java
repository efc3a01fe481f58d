package com.obvizo.v2.core.common.utils;

import android.app.PendingIntent;
import android.os.Build;

public final class IntentUtils
{
   private IntentUtils() {}

   /** The flags, made immutable where the platform requires PendingIntents to say so (Android 12). */
   public static int getPendingIntentFlags(int flags)
   {
      // Earlier versions get the flags unchanged. Later ones get FLAG_IMMUTABLE OR-ed in.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
   }
}

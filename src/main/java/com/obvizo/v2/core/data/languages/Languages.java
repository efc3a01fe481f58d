/*
 * Gives the app's user-facing texts from its string resources. Each public getter passes one
 * resource id, and any format arguments, to text, which resolves them.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

/**
 * The app's texts, from its string resources.
 */
public final class Languages
{
   private Languages() {}

   public static String getProfileV3LinksPush()
   {
      return text(R.string.profile_v3_links_push);
   }

   public static String getProfileV3PushHistoryEmpty()
   {
      return text(R.string.profile_v3_push_history_empty);
   }

   public static String getAccessibilityProfileV3PushSettingsOpen()
   {
      return text(R.string.accessibility_profile_v3_push_settings_open);
   }

   public static String getFormFileChoose()
   {
      return text(R.string.form_file_choose);
   }

   public static String getLivePlusSleepModeCountDown(int hours, int minutes, int seconds)
   {
      return text(R.string.live_plus_sleep_mode_count_down, hours, minutes, seconds);
   }

   /**
    * The application context is used, so a text can be read without an activity. The args fill the
    * resource's format placeholders in order, so the count-down gets hours, then minutes, then
    * seconds.
    */
   private static String text(int resId, Object... args)
   {
      return GBApplication.getAppContext().getString(resId, args);
   }
}

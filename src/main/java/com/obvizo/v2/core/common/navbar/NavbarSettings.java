package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * The navbar's settings, read from the same settings file as Settings.
 */
public final class NavbarSettings
{
   /**
    * Holds static lookups only and is never instantiated.
    */
   private NavbarSettings() {}

   /** The colour of the pull to refresh spinner. */
   public static int getGbsettingsNavbarPulltorefresh()
   {
      // One colour for every section, unlike the section-keyed values below.
      return Settings.color("navbarPulltorefresh");
   }

   /**
    * The section's navbar background; NavbarView paints it behind the whole bar, buttons and title
    * included.
    */
   public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId)
   {
      return Settings.color("sections", sectionId, "navbarBackgroundcolor");
   }

   /** The title's font; its colour also tints the navbar's buttons. */
   public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId)
   {
      return Settings.font("sections", sectionId, "navbarTitlefont");
   }
}

package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;

/**
 * Sizes and looks of a section's navbar, from the settings.
 */
public final class NavbarUtils
{
   private NavbarUtils() {}

   /** Whether the section's content shows through its navbar. */
   public static boolean isNavbarTransparent(String sectionId)
   {
      return Settings.getGbsettingsSectionsNavbarTransparent(sectionId);
   }

   /**
    * The navbar's height in pixels. getDimensionPixelSize rounds the dimension and gives at least
    * 1 pixel for a nonzero size.
    */
   public static int getNavbarHeight(String sectionId)
   {
      return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
   }

   /** The height in pixels of a collapsed navbar, the same for every section. */
   public static int getCollapsedNavbarHeight(String sectionId)
   {
      return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_collapsed_height);
   }
}

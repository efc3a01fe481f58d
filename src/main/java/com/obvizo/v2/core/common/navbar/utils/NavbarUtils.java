package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

/**
 * Sizes and looks of a section's navbar, from the settings.
 */
public final class NavbarUtils
{
   private NavbarUtils() {}

   /** The height in pixels of a collapsed navbar, the same for every section. */
   public static int getCollapsedNavbarHeight(String sectionId)
   {
      return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_collapsed_height);
   }
}

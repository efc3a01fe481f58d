/*
 * Routes to sections. openSectionNavigation starts a SectionActivity that carries the section id
 * as an extra. createSectionFragment picks a section's screen from the type the settings give it.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment;
import com.obvizo.v2.core.common.activities.SectionActivity;
import com.obvizo.v2.core.live.fragments.LiveClassicFragment;
import com.obvizo.v2.data.Settings;

/**
 * Opens the app's sections: each shows in a SectionActivity, with the screen of its type.
 */
public final class GBLinkNavigationController
{
   private GBLinkNavigationController() {}

   public static void openSectionNavigation(Activity activity, String sectionId)
   {
      activity.startActivity(new Intent(activity, SectionActivity.class).putExtra(SectionActivity.EXTRA_SECTION_ID, sectionId));
   }

   /** The screen of the section's type. */
   public static Fragment createSectionFragment(String sectionId)
   {
      // The settings give null for a missing or unknown type, and a Java switch on a null enum
      // throws NullPointerException before reaching any case.
      switch (Settings.getGbsettingsSectionsType(sectionId))
      {
         case PUSH:
            return PushListV3Fragment.Companion.newInstance(sectionId);
         case LIVE:
            return LiveClassicFragment.Companion.newInstance(sectionId);
         default:
            // Any known type other than PUSH or LIVE lands here, so each type that needs a screen
            // needs its own case.
            throw new IllegalArgumentException("No screen for the type of section " + sectionId);
      }
   }
}

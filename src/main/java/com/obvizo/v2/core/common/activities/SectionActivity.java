/*
 * Hosts, in the window's content area, the fragment that GBLinkNavigationController builds for the
 * intent's sectionId.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.core.data.links.GBLinkNavigationController;

/**
 * The activity that shows a section's screen, as GBLinkNavigationController picks it.
 */
public class SectionActivity extends FragmentActivity
{
   public static final String EXTRA_SECTION_ID = "sectionId";

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // On recreation the fragment manager restores the fragment already added, so adding it again
      // here would stack a second copy.
      if (savedInstanceState == null)
      {
         String sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
         getSupportFragmentManager().beginTransaction()
               .add(android.R.id.content, GBLinkNavigationController.createSectionFragment(sectionId))
               .commit();
      }
   }
}

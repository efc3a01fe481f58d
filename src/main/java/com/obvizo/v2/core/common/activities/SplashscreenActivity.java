/*
 * Chooses a section from the launch intent's data, falling back to the first one.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The launcher: opens the section its link names (CommonConstants.DEEP_LINKING_CUSTOM_SCHEME +
 * "#!section=ID&item=ID"), or else the first section, and closes.
 */
public class SplashscreenActivity extends Activity
{
   private static final Pattern SECTION = Pattern.compile("#!section=([^&]+)");

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // A launch without data becomes an empty string, which fails the scheme check.
      String link = getIntent().getDataString() == null ? "" : getIntent().getDataString();
      Matcher matcher = SECTION.matcher(link);
      // For the custom scheme followed by #!section=42&item=7, find succeeds and group(1) is 42,
      // since [^&]+ stops at the ampersand; a link lacking the scheme or the section part falls
      // back to the first section.
      String sectionId = link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) && matcher.find() ? matcher.group(1) : Settings.getFirstSectionId();
      GBLinkNavigationController.openSectionNavigation(this, sectionId);
      finish();
   }
}

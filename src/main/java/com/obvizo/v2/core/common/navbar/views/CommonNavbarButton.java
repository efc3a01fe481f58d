/*
 * Builds the navbar's image buttons. Each one shows a platform icon unscaled in its centre and is
 * tinted with the colour of the section's navbar title font, so the buttons match the title. Every
 * factory goes through one private builder, so a new button only has to pick an icon and a
 * description.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.GBImageView;

/**
 * The navbar's buttons, tinted with the colour of the section's navbar title.
 */
public final class CommonNavbarButton
{
   private CommonNavbarButton() {}

   public static GBImageView createBackButton(Context context, String sectionId)
   {
      return create(context, sectionId, android.R.drawable.ic_menu_revert, R.string.navbar_back);
   }

   /** The back button of a screen opened with the cover animation: a close cross. */
   public static GBImageView createDetailsBackButton(Context context, String sectionId)
   {
      return create(context, sectionId, android.R.drawable.ic_menu_close_clear_cancel, R.string.navbar_back);
   }

   public static GBImageView createSettingsFilledButton(Context context, String sectionId)
   {
      return create(context, sectionId, android.R.drawable.ic_menu_preferences, 0);
   }

   /**
    * A description of 0 means none: the settings button passes 0 and gets no content description,
    * while both back buttons share the back string.
    */
   private static GBImageView create(Context context, String sectionId, int icon, int description)
   {
      GBImageView button = new GBImageView(context);
      button.setImageResource(icon);
      button.setScaleType(ImageView.ScaleType.CENTER);
      button.setColorFilter(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId).getColor());
      if (description != 0)
      {
         button.setContentDescription(context.getString(description));
      }
      return button;
   }
}

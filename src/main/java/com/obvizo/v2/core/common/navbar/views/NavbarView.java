/*
 * Lays out a section's navbar as one horizontal row with the section's background colour: a left
 * button group, the title, and a right button group. The title takes whatever width the two groups
 * leave. Callers fill the groups through addLeftButton and addRightButton, which give every button
 * the same width.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * A section's navbar: buttons on the left, the title, buttons on the right.
 */
public class NavbarView extends LinearLayout
{
   private final LinearLayout mLeftButtons;
   private final LinearLayout mRightButtons;
   private final GBTextView mTitle;

   public NavbarView(Context context, String sectionId)
   {
      super(context);
      setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId));
      mLeftButtons = new LinearLayout(context);
      addView(mLeftButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
      mTitle = new GBTextView(context);
      mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
      mTitle.setSingleLine();
      mTitle.setEllipsize(TextUtils.TruncateAt.END);
      // Width 0 with weight 1 makes the title fill the space between the groups, and since it is
      // single line, a long title ends in an ellipsis.
      addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
      mRightButtons = new LinearLayout(context);
      addView(mRightButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
   }

   /** Sets the title, centred in the navbar or at its start. */
   public void setTitle(CharSequence title, boolean centered)
   {
      mTitle.setText(title);
      // The title stays vertically centred either way; only the horizontal part follows centered.
      mTitle.setGravity(Gravity.CENTER_VERTICAL | (centered ? Gravity.CENTER_HORIZONTAL : Gravity.START));
   }

   public void addLeftButton(View button, View.OnClickListener action)
   {
      addButton(mLeftButtons, button, action);
   }

   public void addRightButton(View button, View.OnClickListener action)
   {
      addButton(mRightButtons, button, action);
   }

   public void removeRightButtons()
   {
      mRightButtons.removeAllViews();
   }

   private static void addButton(LinearLayout side, View button, View.OnClickListener action)
   {
      button.setOnClickListener(action);
      // Each button is as wide as a collapsed navbar is high and as tall as the bar, so the
      // buttons come out square when the bar is collapsed.
      side.addView(button, new LayoutParams(side.getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.navbar_collapsed_height), LayoutParams.MATCH_PARENT));
   }
}

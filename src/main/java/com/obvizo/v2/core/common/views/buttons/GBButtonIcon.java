package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;

/**
 * A button styled from a settings button.
 */
public class GBButtonIcon extends GBTextView
{
   public GBButtonIcon(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   /** Takes the button's font and background colour; the level, its rank on the screen, changes neither. */
   public void styleButtonWithLevel(int level, GBSettingsButton button)
   {
      // If the button's font is null, the text style stays as it was, because setGBSettingsFont
      // returns early.
      setGBSettingsFont(button.getFont());
      setBackgroundColor(button.getBackgroundColor());
   }
}

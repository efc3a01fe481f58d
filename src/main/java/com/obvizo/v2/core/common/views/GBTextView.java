package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * A text view styled from a settings font.
 */
public class GBTextView extends TextView
{
   public GBTextView(Context context)
   {
      super(context);
   }

   public GBTextView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public GBTextView(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   /** Takes the font's family, its size in sp when it gives one, and its colour. */
   public void setGBSettingsFont(GBSettingsFont font)
   {
      // A null font leaves the view's current style untouched.
      if (font == null)
      {
         return;
      }
      // A blank name keeps the current typeface. Typeface.create falls back to the default family
      // for an unknown name.
      if (font.getName() != null && !font.getName().isEmpty())
      {
         setTypeface(Typeface.create(font.getName(), Typeface.NORMAL));
      }
      // A size of 0 or less keeps the current text size.
      if (font.getSize() > 0)
      {
         setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
      }
      // The colour is always applied, even when name and size are not.
      setTextColor(font.getColor());
   }
}

package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.obvizo.v2.data.SettingsConstants.EffectImage;

public final class UiUtils
{
   private UiUtils() {}

   /** The colour with its alpha set to the given opacity, from 0 to 1. */
   public static int addOpacity(int color, float alpha)
   {
      return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color), Color.green(color), Color.blue(color));
   }

   public static int getScreenWidth(Context context)
   {
      return context.getResources().getDisplayMetrics().widthPixels;
   }

   /** The colour with its red, green and blue a fifth darker, its alpha kept. */
   public static int getDarkenColor(int color)
   {
      return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
   }

   /**
    * Paints an image's overlay for the effect (an EffectImage's int): a dark veil, or a gradient
    * that darkens towards the bottom.
    */
   public static void generateEffectImageOverlay(int effect, View overlay)
   {
      if (effect == EffectImage.DARKEN.getIntImageEffect())
      {
         overlay.setBackgroundColor(0x66000000);
      }
      else if (effect == EffectImage.GRADIENT.getIntImageEffect())
      {
         overlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, 0x99000000}));
      }
      else
      {
         overlay.setBackground(null);
      }
   }
}

package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Color;

public final class UiUtils
{
   private UiUtils() {}

   /** The colour with its alpha set to the given opacity, from 0 to 1. */
   public static int addOpacity(int color, float alpha)
   {
      return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color), Color.green(color), Color.blue(color));
   }
}

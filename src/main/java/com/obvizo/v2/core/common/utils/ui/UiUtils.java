package com.obvizo.v2.core.common.utils.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.obvizo.v2.GBApplication;

public final class UiUtils
{
   private UiUtils() {}

   /** The colour with its alpha set to the given opacity, from 0 to 1. */
   public static int addOpacity(int color, float alpha)
   {
      return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color), Color.green(color), Color.blue(color));
   }

   /** The app's drawable of this name as a bitmap, tinted with the colour unless it is 0. */
   public static Bitmap generateSettingsImageBitmap(String image, int color)
   {
      Resources resources = GBApplication.getAppResources();
      Bitmap source = BitmapFactory.decodeResource(resources, resources.getIdentifier(image, "drawable", GBApplication.getAppContext().getPackageName()));
      if (color == 0)
      {
         return source;
      }
      Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      Paint paint = new Paint();
      paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
      new Canvas(tinted).drawBitmap(source, 0, 0, paint);
      return tinted;
   }
}

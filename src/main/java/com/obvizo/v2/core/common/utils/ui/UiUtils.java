package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.SettingsConstants.EffectImage;

public final class UiUtils
{
   private UiUtils() {}

   /** The colour with its alpha set to the given opacity, from 0 to 1. */
   public static int addOpacity(int color, float alpha)
   {
      // Alpha is clamped to 0..1, then scaled: 0.4 gives 102. The colour's own alpha is dropped.
      return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color), Color.green(color), Color.blue(color));
   }

   public static int getScreenWidth(Context context)
   {
      return getScreenDimensions(context).x;
   }

   /** The colour with its red, green and blue a fifth darker, its alpha kept. */
   public static int getDarkenColor(int color)
   {
      // Integer division truncates: red 255 becomes 204, and red 1 becomes 0.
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
         // A semi-transparent black over the whole image.
         overlay.setBackgroundColor(0x66000000);
      }
      else if (effect == EffectImage.GRADIENT.getIntImageEffect())
      {
         overlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, 0x99000000}));
      }
      else
      {
         // Any other effect clears an earlier overlay, so a reused view keeps no old veil.
         overlay.setBackground(null);
      }
   }

   public static int convertDpToPixel(int dp)
   {
      return convertDpToPixel((float) dp);
   }

   public static int convertDpToPixel(float dp)
   {
      // Uses the system display density, not a context's. For example, 10 dp at density 2.75 gives
      // round(27.5) = 28 pixels.
      return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
   }

   /** The screen's width (x) and height (y) in pixels. */
   public static Point getScreenDimensions(Context context)
   {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Read from the resources' display metrics, so the values follow the current orientation.
      return new Point(metrics.widthPixels, metrics.heightPixels);
   }

   /** A rectangle with corners of that radius in pixels, going from the colour at its top to the gradient colour at its bottom. */
   public static Drawable generateRectangleGradientBackground(int gradientColor, int color, int cornerRadius)
   {
      GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, gradientColor});
      background.setCornerRadius(cornerRadius);
      return background;
   }

   /** The same gradient with fully round ends: GradientDrawable draws a radius of at most half the shorter side. */
   public static Drawable generateRoundedGradientBackground(int gradientColor, int color)
   {
      return generateRectangleGradientBackground(gradientColor, color, Integer.MAX_VALUE);
   }

   /** The app's drawable of this name as a bitmap, tinted with the colour unless it is 0. */
   public static Bitmap generateSettingsImageBitmap(String image, int color)
   {
      Resources resources = GBApplication.getAppResources();
      // The name is looked up in the app's own package at run time.
      Bitmap source = BitmapFactory.decodeResource(resources, resources.getIdentifier(image, "drawable", GBApplication.getAppContext().getPackageName()));
      if (color == 0)
      {
         return source;
      }
      // ARGB_8888 keeps the alpha that SRC_IN needs. The colour fills only where the source is
      // opaque, keeping the image's shape.
      Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      Paint paint = new Paint();
      paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
      new Canvas(tinted).drawBitmap(source, 0, 0, paint);
      return tinted;
   }
}

/*
 * Draws one pager dot as two stacked images of one size, the on image above the off image, and
 * shows how far the dot is selected through their alpha or the on image's scale. setupDot must run
 * before setSelectionPercentage, because it creates both views, and it starts the dot unselected.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One pager dot: an "off" image under an "on" image that shows the dot's selection.
 */
public class PagerDotView extends FrameLayout
{
   private ImageView mOnView;
   private ImageView mOffView;

   public PagerDotView(Context context)
   {
      super(context);
   }

   public void setupDot(Drawable onDrawable, Drawable offDrawable, int size)
   {
      removeAllViews();
      mOffView = new ImageView(getContext());
      mOffView.setImageDrawable(offDrawable);
      mOnView = new ImageView(getContext());
      mOnView.setImageDrawable(onDrawable);
      addView(mOffView, new LayoutParams(size, size));
      addView(mOnView, new LayoutParams(size, size));
      setSelectionPercentage(0, PagerBaseIndicatorDots.DEFAULT_ANIMATION_TYPE);
   }

   /** Shows the dot selected to the given share, from 0 to 1, in the given animation. */
   public void setSelectionPercentage(float percentage, PagerBaseIndicatorDots.IndicatorDotAnimationType type)
   {
      // Clamped to 0 to 1. For 0.3, NONE shows only the off image, CROSSFADING sets the on image's
      // alpha to 0.3 and the off image's to 0.7, and SCALE_ANIM shrinks the on image to 30% over
      // the off image.
      float p = Math.max(0f, Math.min(1f, percentage));
      switch (type)
      {
         case NONE:
            mOnView.setAlpha(p >= 0.5f ? 1f : 0f);
            mOffView.setAlpha(p >= 0.5f ? 0f : 1f);
            break;
         case CROSSFADING:
            mOnView.setAlpha(p);
            mOffView.setAlpha(1f - p);
            break;
         case SCALE_ANIM:
            mOnView.setAlpha(1f);
            mOffView.setAlpha(1f);
            mOnView.setScaleX(p);
            mOnView.setScaleY(p);
            break;
      }
   }
}

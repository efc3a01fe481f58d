/*
 * Draws a row of dot views that follows paging progress, leaving it to subclasses to report how
 * many pages exist and which one is showing. Construction inflates the layout and applies a white
 * tint. setupDotsColors builds tinted on and off drawables and then rebuilds the dots through
 * updateUIDotsContainer, which asks the subclass for the item count and the first visible
 * position. Subclasses pass scroll progress to selectOnDotPageSelected, which sets each dot's
 * selection percentage and records the current position. setupDotsContainer keeps the dot list and
 * the container's children in step.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerBaseIndicatorDots extends FrameLayout
{
   private static final int LAYOUT_ID = R.layout.pager_indicator_dots_layout;

   /** The Animation type to indicate the percentage on the current dot. */
   public static final IndicatorDotAnimationType DEFAULT_ANIMATION_TYPE = IndicatorDotAnimationType.SCALE_ANIM;

   /**
    * Holds the dot views; its children always match mListPagerDots, because both are cleared and
    * filled together.
    */
   private LinearLayout mLinearDotsContainer;

   /**
    * Both drawables are shared by every dot and are replaced on each setupDotsColors call.
    */
   private Drawable mOnPagerDrawable;
   private Drawable mOffPagerDrawable;

   /**
    * Edge length in pixels, used for both the width and the height of each dot.
    */
   private int mDotsSize;
   private List<PagerDotView> mListPagerDots;

   private IndicatorDotAnimationType mIndicatorDotAnimationType;

   /**
    * Index of the selected dot, or -1 when no dot is selected; subclasses may read it but only
    * this class writes it.
    */
   protected int mCurrentDotSelectionPosition;

   private int mPagerColor;

   public PagerBaseIndicatorDots(Context context)
   {
      super(context);
      initUI(context);
   }

   public PagerBaseIndicatorDots(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initUI(context);
   }

   public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      initUI(context);
   }

   /**
    * The layout is inflated before findViewById so the container exists. The list is created
    * before setupDotsColors because the rebuild it triggers clears that list.
    */
   protected void initUI(Context context)
   {
      LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
      mListPagerDots = new ArrayList<>();
      mDotsSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_on_size);
      mLinearDotsContainer = findViewById(R.id.linearPagerIndicatorDotsContainer);
      setCurrentDotSelectionPosition(-1);
      mIndicatorDotAnimationType = DEFAULT_ANIMATION_TYPE;
      setupDotsColors(Color.WHITE);
   }

   /**
    * A negative positionFrom first clears every dot, then the given dot is fully selected; for
    * example, passing 2 leaves every dot at 0, dot 2 at 1, and the current position at 2.
    */
   public void selectOnDotPageSelected(final int position)
   {
      selectOnDotPageSelected(-1, position, 1);
   }

   /**
    * percentage is the progress from positionFrom toward positionTo, from 0 to 1. Nothing happens
    * when there are no dots, which is the case for zero or one item.
    */
   public void selectOnDotPageSelected(final int positionFrom, final int positionTo, float percentage)
   {

      if (mListPagerDots.size() > 0)
      {
         // With a valid source, only the departing dot fades, to 1 - percentage, and the other
         // dots keep their state.
         if (positionFrom >= 0 && positionFrom < mListPagerDots.size())
         {
            mListPagerDots.get(positionFrom).setSelectionPercentage(1 - percentage, mIndicatorDotAnimationType);
         }
         else
         {
            // An invalid source resets every dot to 0 before the target is set.
            for (int i = 0; i < mListPagerDots.size(); i++)
            {
               mListPagerDots.get(i).setSelectionPercentage(0, mIndicatorDotAnimationType);
            }
         }


         // A target past either end, such as the page after the last, is skipped, but it can still
         // become the current position below.
         if (positionTo >= 0 && positionTo < mListPagerDots.size())
         {
            PagerDotView dot = mListPagerDots.get(positionTo);
            dot.setSelectionPercentage(percentage, mIndicatorDotAnimationType);
            dot.findFocus();
         }

         // The recorded position switches at the halfway point: moving from 1 to 2, progress 0.4
         // keeps 1 and 0.6 records 2.
         if (percentage >= 0.5 || positionFrom < 0)
         {
            setCurrentDotSelectionPosition(positionTo);
         }
         else
         {
            setCurrentDotSelectionPosition(positionFrom);
         }
      }
   }

   /**
    * A multiply filter with white leaves the drawable colours unchanged. The rebuild that follows
    * hands the newly tinted drawables to fresh dots.
    */
   protected void setupDotsColors(int pagerColor)
   {
      mOnPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_classic_dot);
      mOffPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_off_dot);

      mPagerColor = pagerColor;

      mOnPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);
      mOffPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);

      updateUIDotsContainer();
   }


   /**
    * The order matters: setupDotsContainer resets the position to -1 and creates the dots that the
    * selection then needs.
    */
   protected void updateUIDotsContainer()
   {
      setupDotsContainer(getTotalItems());
      selectOnDotPageSelected(getFirstVisibleItemPosition());
   }

   /**
    * The new size applies only to dots created by the next setupDotsContainer call.
    */
   public void setDotsSize(int onDotsSize)
   {
      mDotsSize = onDotsSize;
   }

   /**
    * Method to add the dots for the paging indicator to the dots container.
    *
    * @param numberOfDots the number of dots to display on paging indicator
    */
   protected void setupDotsContainer(int numberOfDots)
   {
      // The margin goes on all four sides, so each dot takes up mDotsSize plus twice the margin in
      // each direction.
      int margin = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_margin);

      mLinearDotsContainer.removeAllViews();
      mListPagerDots.clear();

      // With zero or one item the indicator is hidden and the list stays empty.
      if (numberOfDots > 1)
      {
         for (int i = 0; i < numberOfDots; i++)
         {
            final PagerDotView pagerDot = new PagerDotView(getContext());
            pagerDot.setupDot(mOnPagerDrawable, mOffPagerDrawable, mDotsSize);
            mLinearDotsContainer.addView(pagerDot);
            mListPagerDots.add(pagerDot);

            // The params are read after addView, because the container supplies default
            // LinearLayout params to a child that has none.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerDot.getLayoutParams();
            params.height = mDotsSize;
            params.width = mDotsSize;
            params.setMargins(margin, margin, margin, margin);
            pagerDot.setLayoutParams(params);
         }
         mLinearDotsContainer.invalidate();
         setVisibility(VISIBLE);
      }
      else
      {
         setVisibility(GONE);
      }
      // Selection is reset here; updateUIDotsContainer selects a dot again right after.
      setCurrentDotSelectionPosition(-1);
   }

   public void setIndicatorDotAnimationType(IndicatorDotAnimationType indicatorDotAnimationType)
   {
      mIndicatorDotAnimationType = indicatorDotAnimationType;
   }

   public void setBackgroundColor(int color, float alpha)
   {
      setBackgroundColor(UiUtils.addOpacity(color, alpha));
   }

   public interface OnPageChanged
   {

   }

   /**
    * The chosen type is handed to each dot's setSelectionPercentage.
    */
   public enum IndicatorDotAnimationType
   {
      NONE,
      CROSSFADING,
      SCALE_ANIM
   }

   /**
    * A return of -1 means no visible item, which leaves every dot cleared.
    */
   protected abstract int getFirstVisibleItemPosition();

   protected abstract int getTotalItems();

   public void setOnPageChanged(OnPageChanged onPageChanged)
   {
   }


   public int getCurrentDotSelectionPosition()
   {
      return mCurrentDotSelectionPosition;
   }

   private void setCurrentDotSelectionPosition(int currentDotSelectionPosition)
   {
      mCurrentDotSelectionPosition = currentDotSelectionPosition;
   }

}

/*
 * Drives the dots from a ViewPager by acting as its page-change listener. setViewPager moves the
 * listener and the data-set observer to the new pager, waits for an adapter if there is none yet,
 * and then rebuilds the dots. onPageScrolled works out the swipe direction from the position, the
 * current item and how the offset changes, keeping the last direction and offset between calls.
 * onPageSelected snaps the dots to the page that has been chosen.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.utils.GBLog;

public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots implements ViewPager.OnPageChangeListener
{
   /**
    * Remembered across onPageScrolled calls so that the offset trend can decide the direction once
    * position alone no longer does.
    */
   private enum ScrollSwipeDirection
   {
      SWIPE_TO_RIGHT,
      SWIPE_TO_LEFT,
      NONE
   }

   private static final String TAG = ViewPagerIndicatorDots.class.getSimpleName();

   private ViewPager mViewPager;
   private DataSetObserver mAdapterDataObserver;
   private ScrollSwipeDirection lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
   /**
    * The offset from the previous onPageScrolled call, compared with the new one to tell whether a
    * swipe is moving forward or backward.
    */
   private float lastPositionOffset = 0;

   public ViewPagerIndicatorDots(Context context)
   {
      super(context);
   }

   public ViewPagerIndicatorDots(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public ViewPagerIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   protected void initUI(Context context)
   {
      super.initUI(context);
      // The pager adapter's notifyDataSetChanged reaches onChanged, which rebuilds the dots for
      // the new count.
      mAdapterDataObserver = new DataSetObserver()
      {
         @Override
         public void onChanged()
         {
            super.onChanged();
            updateUIDotsContainer();
         }
      };
   }

   @Override
   protected int getTotalItems()
   {
      if (mViewPager != null && mViewPager.getAdapter() != null)
      {
         return mViewPager.getAdapter().getCount();
      }
      else
      {
         GBLog.e(TAG, "Trying to get the total items but the RecyclerView is null!");
      }

      return 0;
   }

   @Override
   protected int getFirstVisibleItemPosition()
   {
      // With no pager this gives -1, which leaves every dot cleared after a rebuild.
      return mViewPager != null ? mViewPager.getCurrentItem() : -1;
   }

   public void setViewPager(ViewPager viewPager, final int pageColor)
   {
      // The old pager stops feeding this indicator before a new one is attached.
      if (mViewPager != null)
      {
         mViewPager.removeOnPageChangeListener(this);
         try
         {
            // The adapter may be gone or another one set since; either failure is ignored.
            mViewPager.getAdapter().unregisterDataSetObserver(mAdapterDataObserver);
         }
         catch (Exception ignore)
         {
         }
      }

      if (viewPager != null)
      {
         if (viewPager.getAdapter() != null)
         {
            mViewPager = viewPager;
            viewPager.addOnPageChangeListener(this);
            try
            {
               viewPager.getAdapter().registerDataSetObserver(mAdapterDataObserver);
            }
            catch (Exception e)
            {
               GBLog.e(TAG, "Adapater already register");
            }
         }
         else
         {
            // The listener is used once: when an adapter arrives, it repeats setViewPager with the
            // same colour, which then takes the attaching branch, and removes itself.
            viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener()
            {
               @Override
               public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter)
               {
                  setViewPager(viewPager, pageColor);
                  viewPager.removeOnAdapterChangeListener(this);
               }
            });
         }
      }
      else
      {
         mViewPager = null;
      }

      // Runs in every branch, so the dot count matches the adapter attached at this moment, or
      // zero while waiting.
      setupDotsColors(pageColor);
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
   {
      // An offset of 0 means the pager is resting exactly on a page, so the dots are left alone
      // and only the offset is recorded.
      if (positionOffset > 0)
      {
         // The pager reports position as the left page of the pair. While position equals the
         // current page, or the offset keeps growing during a rightward swipe, the movement is
         // treated as going toward position + 1.
         if ((position == mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_LEFT)
             || (lastPositionOffset < positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_RIGHT))
         {
            selectOnDotPageSelected(position, position + 1, positionOffset);
            lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_RIGHT;
         }
         else
         {
            // When position is before the current page, or the offset shrinks during a leftward
            // swipe, the movement is toward position, so the progress is inverted. For example, an
            // offset of 0.3 moving leftward selects position at 0.7.
            if ((position < mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_RIGHT)
                || (lastPositionOffset > positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_LEFT))
            {
               selectOnDotPageSelected(position + 1, position, 1 - positionOffset);
               lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_LEFT;
            }
            else
            {
               // When neither pattern matches, the direction is cleared so the next event decides
               // it again.
               lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
            }
         }
      }
      // Recorded on every call, including an offset of 0, so the next comparison uses the latest
      // value.
      lastPositionOffset = positionOffset;
   }

   @Override
   public void onPageSelected(int position)
   {
      // Clears every dot and fully selects the chosen page, replacing any partial state left by
      // scrolling.
      selectOnDotPageSelected(position);
   }

   @Override
   public void onPageScrollStateChanged(int state)
   {

   }
}

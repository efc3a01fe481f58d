/*
 * Drives the dots from a horizontally scrolling RecyclerView. setRecyclerView attaches a scroll
 * listener and an adapter observer, then rebuilds the dots in the given colour. A full data change
 * rebuilds the dots, and each scroll turns the scroll offset into fractional page progress.
 * removeRecyclerView detaches both so the indicator can follow another list.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.utils.GBLog;

public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots
{
   private static final String TAG = RecyclerPagerIndicatorDots.class.getSimpleName();

   /**
    * Null when no list is attached or the list had no adapter when it was set.
    */
   private RecyclerView mRecyclerView;

   private RecyclerView.AdapterDataObserver mAdapterDataObserver;
   private RecyclerView.OnScrollListener mOnScrollListener;

   public RecyclerPagerIndicatorDots(Context context)
   {
      super(context);
   }

   public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   protected void initUI(Context context)
   {
      super.initUI(context);
      // Only the full-change callback is overridden, so range notifications such as
      // notifyItemInserted do not rebuild the dots.
      mAdapterDataObserver = new RecyclerView.AdapterDataObserver()
      {
         @Override
         public void onChanged()
         {
            super.onChanged();
            updateUIDotsContainer();
         }
      };

      mOnScrollListener = new RecyclerView.OnScrollListener()
      {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState)
         {
            super.onScrollStateChanged(recyclerView, newState);
         }

         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy)
         {
            super.onScrolled(recyclerView, dx, dy);

            // Each page is taken to be one visible width wide. For example, offset 1500 with
            // extent 1000 gives 1.5 pages, which moves from dot 1 toward dot 2 at 0.5.
            float pagesScrolled = (float) recyclerView.computeHorizontalScrollOffset() / recyclerView.computeHorizontalScrollExtent();
            int step = (int) pagesScrolled;

            int positionFrom = step;
            // On the last page positionTo is past the end, and the base class skips it.
            int positionTo = step + 1;
            float percentage = pagesScrolled - step;

            selectOnDotPageSelected(positionFrom, positionTo, percentage);

         }
      };
   }

   @Override
   protected int getTotalItems()
   {
      // Returning 0 hides the indicator when the dots are rebuilt.
      if (mRecyclerView != null && mRecyclerView.getAdapter() != null)
      {
         return mRecyclerView.getAdapter().getItemCount();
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
      if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
      {
         // While no item is fully visible, for example mid-scroll, the existing selection is kept
         // if there is one; otherwise the first partly visible item is used. Layout managers that
         // are not a LinearLayoutManager give -1.
         if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION
             && mCurrentDotSelectionPosition > -1)
         {
            return mCurrentDotSelectionPosition;
         }
         else
         {
            return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
         }
      }

      return -1;
   }

   public void removeRecyclerView()
   {
      if (mRecyclerView != null)
      {
         mRecyclerView.removeOnScrollListener(mOnScrollListener);
         // Any exception here, including one from a missing adapter, is ignored so the reference
         // is still cleared.
         try
         {
            mRecyclerView.getAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
         }
         catch (Exception ignore)
         {
         }
         mRecyclerView = null;
      }
   }

   public void setRecyclerView(RecyclerView recyclerView, int pagerColor)
   {
      // The scroll listener and the adapter observer are detached from the previous recycler view.
      removeRecyclerView();

      // A list without an adapter is not tracked; the rebuild below then finds 0 items and hides
      // the dots.
      if (recyclerView != null && recyclerView.getAdapter() != null)
      {
         mRecyclerView = recyclerView;
         mRecyclerView.addOnScrollListener(mOnScrollListener);
         mRecyclerView.getAdapter().registerAdapterDataObserver(mAdapterDataObserver);
      }
      else
      {
         mRecyclerView = null;
      }

      // The rebuild runs in both branches, so the colour and dot count always reflect the latest
      // call.
      setupDotsColors(pagerColor);
   }

   /**
    * Fully selects the first dot and clears all the others.
    */
   public void resetIndex()
   {
      selectOnDotPageSelected(0);
   }

}

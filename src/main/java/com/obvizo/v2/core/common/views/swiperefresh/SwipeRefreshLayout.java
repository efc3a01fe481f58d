package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull to refresh over a list, and a "load more" bar under it while a next page can be loaded.
 * The bar takes the layout's bottom padding, so the list ends above it.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout
{
   public interface Callbacks
   {
      void onRefresh();

      void onLoadMore();
   }

   private GBTextView mLoadMoreView;
   private View mTarget;
   private Callbacks mCallbacks;
   private boolean mLoadMoreEnabled;
   private boolean mLoadingMore;

   public SwipeRefreshLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      // The load more bar is drawn in the bottom padding.
      setClipToPadding(false);
      // Asks the target rather than the base class's own choice of child. With no target set, any
      // pull down can start a refresh.
      setOnChildScrollUpCallback((parent, child) -> mTarget != null && mTarget.canScrollVertically(-1));
   }

   @Override
   protected void onFinishInflate()
   {
      super.onFinishInflate();
      // Added after the inflated content, which stays the child the spinner pulls over.
      mLoadMoreView = new GBTextView(getContext());
      mLoadMoreView.setGravity(Gravity.CENTER);
      mLoadMoreView.setOnClickListener(v -> {
         setLoadingMore(true);
         // setLoadingMore(true) runs first and disables the bar, so a second tap starts no second
         // load. setCallbacks must have been called before a tap.
         mCallbacks.onLoadMore();
      });
      addView(mLoadMoreView);
      refreshLoadMoreView();
   }

   /**
    * Styles the layout for a list of the section: the spinner's colour, shown below the section's
    * navbar, and the load more bar's text colour. A plain list (template NONE) has nothing above
    * it but the navbar.
    */
   public void initUI(String sectionId, SettingsConstants.CategoryTemplate template, int refreshColor, int loadMoreTextColor, boolean loadMoreEnabled)
   {
      setColorSchemeColors(refreshColor);
      // The spinner comes to rest its usual end offset plus the collapsed navbar height lower, so
      // it shows below the navbar.
      setProgressViewOffset(false, getProgressViewStartOffset(), NavbarUtils.getCollapsedNavbarHeight(sectionId) + getProgressViewEndOffset());
      mLoadMoreView.setTextColor(loadMoreTextColor);
      setLoadMoreEnabled(loadMoreEnabled);
   }

   public void setCallbacks(Callbacks callbacks)
   {
      mCallbacks = callbacks;
      // The pull and the load more bar report to the same callbacks.
      setOnRefreshListener(callbacks::onRefresh);
   }

   /** The view shown, whose scroll tells whether a pull down is a refresh. */
   public void setTarget(View target)
   {
      mTarget = target;
   }

   public boolean isLoadingMore()
   {
      return mLoadingMore;
   }

   public void setLoadingMore(boolean loadingMore)
   {
      mLoadingMore = loadingMore;
      refreshLoadMoreView();
   }

   public void setLoadMoreEnabled(boolean enabled)
   {
      mLoadMoreEnabled = enabled;
      refreshLoadMoreView();
   }

   private void refreshLoadMoreView()
   {
      // The bar stays while loading even after load more is turned off, so its loading text
      // remains until setLoadingMore(false).
      boolean shown = mLoadMoreEnabled || mLoadingMore;
      mLoadMoreView.setVisibility(shown ? VISIBLE : GONE);
      mLoadMoreView.setText(mLoadingMore ? R.string.loading_more : R.string.load_more);
      mLoadMoreView.setEnabled(!mLoadingMore);
      // The bottom padding is the bar's room, load_more_height or 0, and the list is laid out
      // above it.
      setPadding(0, 0, 0, shown ? getResources().getDimensionPixelSize(R.dimen.load_more_height) : 0);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // The bar is sized here to the full width and the bottom padding's height. With padding 0 it
      // is 0 pixels high.
      mLoadMoreView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getPaddingBottom(), MeasureSpec.EXACTLY));
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      super.onLayout(changed, left, top, right, bottom);
      // Placed in the bottom padding strip, below where the list ends.
      mLoadMoreView.layout(0, getHeight() - getPaddingBottom(), getWidth(), getHeight());
   }
}

package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A section's items, loaded page by page from the backend into a list under the navbar: a
 * progress bar until the first page comes, pull to refresh, and a load more bar while a next page
 * exists. Subclasses handle the answers (itemsRetrieved, itemsNotRetrieved) and show the items
 * they are given (onUpdateAdapterData).
 */
public abstract class AbsBaseListFragment extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener
{
   protected RecyclerView mRecyclerView;
   protected SwipeRefreshLayout mSwipeLayout;
   /** The page a load more asks for; null after the last page. */
   protected Integer mNextPage;
   private View mProgressBar;
   /**
    * Starts empty; getmItemsList hands out this same list, not a copy.
    */
   private final List<GBItem> mItemsList = new ArrayList<>();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // The navbar and content view exist only after super has run.
      View view = super.onCreateView(inflater, container, savedInstanceState);
      // With attachToRoot true, inflate returns the content view itself, so the lookups below
      // search inside it.
      View content = inflater.inflate(R.layout.list_fragment, getContentView(), true);
      mSwipeLayout = content.findViewById(R.id.swipe_layout);
      mRecyclerView = content.findViewById(R.id.list_recycler_view);
      mProgressBar = content.findViewById(R.id.list_progress_bar);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      // The first row starts below the navbar.
      mRecyclerView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
      mSwipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor(), false);
      mSwipeLayout.setTarget(mRecyclerView);
      mSwipeLayout.setCallbacks(this);
      // The first load asks for the first page, as a refresh does.
      onRefresh();
      return view;
   }

   public RecyclerView getRecyclerView()
   {
      return mRecyclerView;
   }

   public List<GBItem> getmItemsList()
   {
      return mItemsList;
   }

   public void hideProgressBar()
   {
      // Works only after onCreateView has found the progress bar.
      mProgressBar.setVisibility(View.GONE);
   }

   @Override
   public void onRefresh()
   {
      // Pages are numbered from 1; the answer comes back through the ItemsListener callbacks.
      DataManager.instance().getItems(this, mSectionId, 1);
   }

   @Override
   public void onLoadMore()
   {
      DataManager.instance().getItems(this, mSectionId, mNextPage);
   }

   /** Shows the items: the list's loaded items, in order. */
   protected abstract void onUpdateAdapterData(List<GBItem> items);
}

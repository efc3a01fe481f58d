package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.content.IDataManager

abstract class AbsAutomaticLoadMoreListFragment : AbsBaseListFragment() {

    /**
     * Tag for GBLog messages, taken from this base class's name rather than the concrete subclass.
     */
    private val TAG = AbsAutomaticLoadMoreListFragment::class.java.simpleName

    /**
     * Set while a scroll-triggered page load is in flight; blocks a second trigger until
     * itemsRetrieved or itemsNotRetrieved clears it.
     */
    private var isLoadingMoreItems: Boolean = false
    private var isAutomaticLoadMoreEnabled: Boolean = true
    /** The position the previous trigger measured from, so a jump past the threshold is seen. */
    private var lastMeasuredItemPosition: Int = -1


    //<editor-fold desc="Public Class Methods">
    open fun remainItemsUntilLoadMore() = 4

    //</editor-fold>

    protected fun setAutomaticLoadMoreEnabled(isAutomaticLoadMoreEnabled: Boolean) {
        this.isAutomaticLoadMoreEnabled = isAutomaticLoadMoreEnabled
    }

    //<editor-fold desc="LifeCycle">
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only downward scrolls can bring the end of the list closer, so upward or
                // horizontal moves never trigger a load.
                if (dy > 0) {
                    triggerAutomaticLoadMore()
                }
            }
        })

        return view
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        hideProgressBar()

        // Exactly one branch runs: a pull-to-refresh or a plain first load replaces the list,
        // while either kind of load-more appends to it.
        mSwipeLayout?.run {
            when {
                isRefreshing -> {
                    isRefreshing = false
                    getmItemsList().clear()
                }
                isLoadingMore -> setLoadingMore(false)
                isLoadingMoreItems -> isLoadingMoreItems = false
                else -> getmItemsList().clear()
            }
        }

        mNextPage = container.nextPage
        // A null next page means the last page was reached, so manual load-more is turned off.
        mSwipeLayout?.setLoadMoreEnabled(mNextPage != null)
        getmItemsList().addAll(container.items)

        // The adapter gets a copy, so later changes to the backing list do not reach it until the
        // next update.
        onUpdateAdapterData(ArrayList(getmItemsList()))
    }

    override fun itemsNotRetrieved() {
        hideProgressBar()

        mSwipeLayout?.run {
            when {
                isRefreshing -> isRefreshing = false
                isLoadingMore -> setLoadingMore(false)
                // Load-more was disabled when the automatic load started; it is turned back on so
                // the user can retry after the failure.
                isLoadingMoreItems -> {
                    isLoadingMoreItems = false
                    setLoadMoreEnabled(true)
                }
            }

        }
    }
    //</editor-fold>

    // Starts loading the next page once the given (or last visible) position gets close enough to the end of the list
    protected open fun triggerAutomaticLoadMore(itemsCount: Int? = null, areConsecutiveLoadingsAllowed: Boolean = true) {
        if (!isAutomaticLoadMoreEnabled) return
        (recyclerView.layoutManager as LinearLayoutManager?)?.run {
            val totalItemCount = itemCount
            val visibleItemCount = itemsCount ?: findLastVisibleItemPosition()
            val previousItemPosition = lastMeasuredItemPosition.also { lastMeasuredItemPosition = visibleItemCount }

            val canLoadMore = !isLoadingMoreItems && mNextPage != null

            // With no items there is nothing to measure against, so no load is started.
            val shouldLoadmoreViaOnBind = if (totalItemCount > 0) {
                (totalItemCount - visibleItemCount).run {
                    val remainingItemsUntilLoadmore = remainItemsUntilLoadMore()

                    // Each page is requested once, when the gap reaches the threshold or a jump
                    // (a fling) passes it since the previous position. For example, with 20 items
                    // and a threshold of 4, the first position at or past 16 fires. With "<=" alone,
                    // every position from 16 on fires, and only isLoadingMoreItems stops repeats.
                    if (areConsecutiveLoadingsAllowed) {
                        this <= remainingItemsUntilLoadmore && totalItemCount - previousItemPosition > remainingItemsUntilLoadmore
                    } else {
                        this <= remainingItemsUntilLoadmore
                    }
                }
            } else {
                false
            }

            if (canLoadMore && shouldLoadmoreViaOnBind) {
                GBLog.i(TAG, "Automatic load more triggered")
                // Manual load-more is switched off while the automatic request runs, so the two
                // cannot start at the same time.
                mSwipeLayout.setLoadMoreEnabled(false)
                isLoadingMoreItems = true
                onLoadMore()
            }
        }
    }

}

/*
 * Shows one section's push notifications as a paged list with pull-to-refresh, and switches to a
 * styled empty screen when the list is empty. onCreateView inflates the layout into the parent's
 * content view and builds the navbar. onViewCreated binds the views, wires the swipe layout and
 * adapter, and then asks DataManager for the first page. Results come back through the
 * PushsListener callbacks, which read the swipe layout's refreshing and loading-more flags to
 * decide whether to replace or extend mPushsList. mPage carries the next page number from one
 * request to the next.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.adapter.PushListV3Adapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class PushListV3Fragment : SimpleNavbarFragment, SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {

    private val LAYOUT_ID: Int = R.layout.push_list_v3_fragment

    constructor() {
        recoverBundle(arguments)
    }

    private lateinit var mSwipeLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mPushListAdapter: PushListV3Adapter
    private lateinit var mEmptyPushScrollView: ScrollView
    private lateinit var mEmptyPushContainer: LinearLayout
    private lateinit var mEmptyPushIcon: GBImageView
    private lateinit var mEmptyPushTitle: GBTextView
    /**
     * Next page to request: it starts at 1, onRefresh resets it, and each result overwrites it
     * with nextPage, where -1 means there are no more pages.
     */
    private var mPage: Int = 1
    /**
     * Holds every push gathered across pages; the adapter is always handed this whole list rather
     * than only the newest page.
     */
    private val mPushsList: ArrayList<GBPush> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View? = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(LAYOUT_ID, contentView, true)
        setupNavbar()
        return v
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        mSwipeLayout = v.findViewById(R.id.swipe_layout)
        mRecyclerView = v.findViewById(R.id.push_recycler_view)
        mEmptyPushScrollView = v.findViewById(R.id.empty_push_scroll_view)
        mEmptyPushContainer = v.findViewById(R.id.empty_push_list_list)
        mEmptyPushIcon = v.findViewById(R.id.push_empty_icon)
        mEmptyPushTitle = v.findViewById(R.id.push_empty_title)

        // Swipe layout views initialization
        mSwipeLayout.setBackgroundColor(Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId))
        mSwipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor(), true)
        initEmptyListView()
        mSwipeLayout.setCallbacks(this)

        // Recycler view initialization
        val builder = GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL)
        mPushListAdapter = PushListV3Adapter(requireContext(), builder.build(), mSectionId)
        mRecyclerView.setGBAdapter(mPushListAdapter)
        attachNavbarToScroll(mRecyclerView)
        // The top inset equals the collapsed navbar height, which matches isNavbarCollapsed always
        // returning true, so the first row starts below the navbar.
        mRecyclerView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        // Load items
        loadPushs(false, true)
    }

    private fun setupNavbar() {
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        // The back button's style follows the section's opening animation, and its click handler
        // checks the same condition to choose between a swipe-out finish and a plain activity
        // finish.
        val backButton = if (isCoverTransition()) {
            CommonNavbarButton.createDetailsBackButton(context, mSectionId)
        } else {
            CommonNavbarButton.createBackButton(context, mSectionId)
        }
        mNavbar.addLeftButton(backButton) {
            if (isCoverTransition()) {
                finishWithSwipeAnimation()
            } else {
                activity?.finish()
            }
        }

        // The settings button exists only when the section is set to display scheduled pushes; it
        // opens PushSettingsV3Activity for this section.
        if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            val button = CommonNavbarButton.createSettingsFilledButton(context, mSectionId)
            button.contentDescription = Languages.getAccessibilityProfileV3PushSettingsOpen()
            mNavbar.addRightButton(button) { PushSettingsV3Activity.startActivity(requireContext(), mSectionId) }
        }

    }

    override fun isCoverTransition(): Boolean {
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER
    }

    private fun initEmptyListView() {
        mEmptyPushContainer.setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))
        // The bitmap is generated from the image and colour of the section's configured no-push
        // icon.
        mEmptyPushIcon.setImageBitmap(
            UiUtils.generateSettingsImageBitmap(
                Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).image,
                Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).color
            )
        )
        mEmptyPushTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        mEmptyPushTitle.setText(Languages.getProfileV3PushHistoryEmpty())
    }

    /**
     * On a pull-to-refresh the list is cleared before the new page is added, and on a load-more it
     * is kept and extended. If neither flag is set, as on the first load, the list is cleared
     * unless the result is marked isLoadMore. Example: with 20 items, a load-more returning 20
     * items and nextPage 3 gives 40 items and keeps load-more on; a later result with nextPage -1
     * turns it off.
     */
    override fun pushsRetrieved(result: IDataManager.PushsContainer?) {
        val isRefreshing = mSwipeLayout.isRefreshing
        if (isRefreshing) {
            mSwipeLayout.isRefreshing = false
            mPushsList.clear()
        } else {
            if (mSwipeLayout.isLoadingMore) {
                mSwipeLayout.isLoadingMore = false
            } else {
                if (!result!!.isLoadMore) {
                    mPushsList.clear()
                }
            }
        }
        mPage = result!!.nextPage
        mSwipeLayout.setLoadMoreEnabled(mPage != -1)
        mPushsList.addAll(result.pushs)
        mPushListAdapter.addListData(mPushsList, true)
        refreshListViews()
    }

    /**
     * Only the active spinner is stopped; the list and mPage are left as they were, so the next
     * load-more asks for the same page again.
     */
    override fun pushsNotRetrieved() {
        if (mSwipeLayout.isRefreshing) {
            mSwipeLayout.isRefreshing = false
        } else if (mSwipeLayout.isLoadingMore) {
            mSwipeLayout.isLoadingMore = false
        }
        refreshListViews()
    }

    /**
     * setTarget hands the swipe layout whichever view is currently visible, so the pull gesture
     * also works over the empty screen.
     */
    private fun refreshListViews() {
        if (mPushsList.size == 0) {
            mEmptyPushScrollView.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
            mSwipeLayout.setTarget(mEmptyPushScrollView)
        } else {
            mEmptyPushScrollView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mSwipeLayout.setTarget(mRecyclerView)
        }
    }

    private fun loadPushs(isLoadMore: Boolean, isLoadFirst: Boolean) {
        // The request uses the current mPage, so callers must set it first, as onRefresh does.
        DataManager.instance().getPushs(this, mSectionId, mPage, isLoadMore, isLoadFirst, true, true)
    }

    override fun onLoadMore() {
        loadPushs(true, false)
    }

    override fun onRefresh() {
        // The refresh is logged under the section's title.
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId))
        // The old items are not removed here; pushsRetrieved clears them when the reply arrives,
        // because isRefreshing is still true at that point.
        mPage = 1
        loadPushs(false, false)
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    override fun isDragEnabled(): Boolean {
        return false
    }

    companion object {
        /**
         * The section id is stored in the arguments under the key "sectionId".
         */
        fun newInstance(sectionId: String): PushListV3Fragment {
            val fragment = PushListV3Fragment()
            val bundle = Bundle()
            bundle.putString("sectionId", sectionId)
            fragment.arguments = bundle
            return fragment
        }
    }

}

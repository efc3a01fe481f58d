/*
 * Robolectric tests that check the dot indicator against two kinds of pager: a horizontal
 * RecyclerView and a ViewPager. Each test builds a real view tree in a bare activity, binds the
 * indicator, then drives scrolls or page changes. Through the helpers, it reads the number of
 * dots, the current position and each dot's "on" image scale. The main looper is idled after
 * layout and scrolls, so posted layout passes and scroll callbacks have run before the asserts.
 */
package com.obvizo.v2.core.common.views

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PagerIndicatorDotsTest {

    /**
     * setup() takes the activity to resumed, so views set as its content are attached and get laid
     * out when the looper idles.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each child of this container is one dot, so its child count is the dot count.
     */
    private fun dots(indicator: PagerBaseIndicatorDots) =
        indicator.findViewById<LinearLayout>(R.id.linearPagerIndicatorDotsContainer)

    /** How far the dot at this index shows as selected (the "on" image's scale). */
    private fun selection(indicator: PagerBaseIndicatorDots, index: Int) =
        (dots(indicator).getChildAt(index) as ViewGroup).getChildAt(1).scaleX

    /**
     * Each page is as wide as the recycler, since parent.width is read when the holder is created
     * during layout. With the 300 px recycler below, that makes a page 300 px wide.
     */
    private fun pageAdapter(count: Int) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(parent.width, 100)
            }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    @Test
    fun recyclerViewGetsOneDotPerPageAndFollowsScrolls() {
        val recycler = RecyclerView(activity)
        recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recycler.adapter = pageAdapter(4)
        val indicator = RecyclerPagerIndicatorDots(activity)
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        root.addView(recycler, LinearLayout.LayoutParams(300, 100))
        root.addView(indicator)
        activity.setContentView(root)
        // Runs the layout pass so the recycler has its width and its first pages before the
        // indicator is bound.
        shadowOf(Looper.getMainLooper()).idle()

        indicator.setRecyclerView(recycler, Color.RED)
        indicator.setRecyclerView(recycler, Color.RED) // bound again, as a screen rebinding does
        // The second bind must not add dots again: the count stays at 4, not 8.
        assertEquals(View.VISIBLE, indicator.visibility)
        assertEquals(4, dots(indicator).childCount)
        assertEquals(0, indicator.currentDotSelectionPosition)
        assertEquals(1f, selection(indicator, 0), 0.01f)

        // Pages are 300 px wide, so 450 px is one full page plus half of the next.
        recycler.scrollBy(450, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // 1.5 pages scrolled: halfway from dot 1 to dot 2
        assertEquals(0.5f, selection(indicator, 1), 0.01f)
        assertEquals(0.5f, selection(indicator, 2), 0.01f)
        // At exactly halfway, the current position is already the dot being scrolled toward.
        assertEquals(2, indicator.currentDotSelectionPosition)

        // Rebinding with a one-page adapter hides the indicator and removes every dot.
        recycler.adapter = pageAdapter(1)
        indicator.setRecyclerView(recycler, Color.RED)
        assertEquals(View.GONE, indicator.visibility)
        assertEquals(0, dots(indicator).childCount)
    }

    @Test
    fun viewPagerGetsOneDotPerPageAndFollowsPageChanges() {
        val pager = ViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(activity).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
                container.removeView(obj as View)
        }
        val indicator = ViewPagerIndicatorDots(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(pager); addView(indicator) })
        indicator.setViewPager(pager, Color.WHITE)

        assertEquals(3, dots(indicator).childCount)
        assertEquals(0, indicator.currentDotSelectionPosition)

        // The page change reaches the indicator through posted callbacks, which idle() runs.
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, indicator.currentDotSelectionPosition)
        assertEquals(1f, selection(indicator, 2), 0.01f)
        assertEquals(0f, selection(indicator, 0), 0.01f)

        // A swipe from page 2 back toward page 1, 30% of the way
        indicator.onPageScrolled(1, 0.7f, 0)
        // The offset 0.7 from page 1 leaves 1 - 0.7 = 0.3 of page 1 in view, so its dot is 0.3
        // selected.
        assertEquals(0.3f, selection(indicator, 1), 0.01f)
        // A scroll in progress does not move the current position; it stays on page 2.
        assertEquals(2, indicator.currentDotSelectionPosition)
    }
}

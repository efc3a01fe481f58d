/*
 * Tests the automatic paging of AbsAutomaticLoadMoreListFragment through a minimal subclass whose
 * rows are plain 100 px views. open() posts 25 numbered items to the backend stub and adds the
 * fragment to an activity. The tests then scroll in half-row steps to trigger the next page, and
 * numbers() reads back each loaded item's number to check order and the absence of duplicates. The
 * Load more view is found by its text and counts only while shown; it is expected to be gone right
 * after a scroll triggers a page and to come back when that request ends.
 */
package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.pull
import com.obvizo.v2.startBackend
import com.obvizo.v2.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AbsAutomaticLoadMoreListFragmentTest {

    /** A section's list, as its subclasses are: one row, 100 px high, per item. */
    class ItemList : AbsAutomaticLoadMoreListFragment() {
        /**
         * Replaced as a whole by onUpdateAdapterData, which receives every loaded item so far (10,
         * then 20, then 25).
         */
        var items = listOf<GBItem>()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = items.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }

        override fun onUpdateAdapterData(items: List<GBItem>) {
            this.items = items
            recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    private val stub = startBackend()
    /**
     * The sectionId argument tells the fragment which section to page through.
     */
    private val list = ItemList().apply { arguments = Bundle().apply { putString("sectionId", "articles") } }

    @After
    fun stop() = stub.stop()

    /** The section holds 25 items, three pages of 10, 10 and 5; the one subscription unlocking each item numbers it. */
    private fun open() {
        repeat(25) {
            // Each item carries its index as its only subscription, which numbers() turns back
            // into an int.
            DataManager.requestSync("POST", "/items", JSONObject(mapOf("section" to "articles", "item" to mapOf("availableSubscriptions" to listOf("$it")))), null)
        }
        // commitNow attaches the fragment synchronously, before the wait for the first page of 10.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        waitUntil { list.items.size == 10 }
    }

    private fun numbers() = list.items.map { it.availableSubscriptions!!.single().toInt() }

    /** A finger moving the list by half rows. */
    private fun scroll(rows: Int) = repeat(2 * Math.abs(rows)) { list.recyclerView.scrollBy(0, if (rows > 0) 50 else -50) }

    private fun loadMore() = ArrayList<View>().also { list.requireView().findViewsWithText(it, "Load more", View.FIND_VIEWS_WITH_TEXT) }.singleOrNull { it.isShown }

    /**
     * Alternates advancing the main looper clock by 20 ms with short real sleeps, so that an
     * unwanted extra load would have time to land before the assertions.
     */
    private fun idleAwhile() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }

    @Test
    fun scrollingLoadsEachNextPageOnceUpToTheLastAndPullingRefreshes() {
        open()
        assertTrue(loadMore() != null)
        // Down past the row 4 from the end, back up and down over it again, all before the answer.
        scroll(8)
        assertTrue(loadMore() == null)
        scroll(-3)
        scroll(3)
        idleAwhile()
        // Exactly 0 to 19 in order shows that the repeated crossing loaded page two only once.
        assertEquals((0 until 20).toList(), numbers())
        assertTrue(loadMore() != null)

        scroll(12)
        waitUntil { list.items.size == 25 }
        // Scrolling further after the last page must not request again: the list stays at 25 items
        // with no Load more.
        scroll(10)
        idleAwhile()
        assertEquals((0 until 25).toList(), numbers())
        assertTrue(loadMore() == null)

        scroll(-30)
        (list.requireView().findViewById<ViewGroup>(R.id.swipe_layout)).pull()
        waitUntil { list.items.size == 10 }
        assertEquals((0 until 10).toList(), numbers())
        assertTrue(loadMore() != null)
    }

    @Test
    fun failedLoadReEnablesLoadMore() {
        open()
        System.setProperty("obvizo.baseUrl", stub.url() + "/gone") // the backend now answers 404
        scroll(8)
        assertTrue(loadMore() == null)
        // Load more reappears once the failed request ends, and the list keeps its 10 items.
        waitUntil { loadMore() != null }
        assertEquals(10, list.items.size)

        System.setProperty("obvizo.baseUrl", stub.url())
        loadMore()!!.performClick()
        waitUntil { list.items.size == 20 }

        // A fling: one jump from row 9 to the last, past the row 4 from the end.
        list.recyclerView.scrollBy(0, 2000)
        // A jump that skips over the trigger row must still load the last page.
        waitUntil { list.items.size == 25 }
    }
}

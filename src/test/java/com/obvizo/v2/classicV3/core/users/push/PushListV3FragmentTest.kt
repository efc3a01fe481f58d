/*
 * Drives the push history screen end to end: pushes are sent to the backend stub, the app is
 * launched, and the test reads the recycler's item count, the visible texts and the swipe layout.
 * rows() counts adapter items only while the recycler is visible, so the empty screen counts as
 * zero. Covered: paging with Load more, refresh by pull, a failing backend, and the settings and
 * back buttons.
 */
package com.obvizo.v2.classicV3.core.users.push

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.R
import com.obvizo.v2.launch
import com.obvizo.v2.pull
import com.obvizo.v2.sendPushs
import com.obvizo.v2.startBackend
import com.obvizo.v2.waitUntil
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment
import com.obvizo.v2.core.data.content.DataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushListV3FragmentTest {

    /**
     * Created with each test instance, so JUnit gives every test a new stub, which is stopped
     * after the test.
     */
    private val stub = startBackend()

    @After
    fun stop() = stub.stop()

    private fun FragmentActivity.find(id: Int): View = findViewById(id)
    private fun FragmentActivity.rows() = find(R.id.push_recycler_view).let { if (it.visibility == View.VISIBLE) (it as androidx.recyclerview.widget.RecyclerView).adapter!!.itemCount else 0 }
    /**
     * Collects views whose text or content description matches, then keeps only those actually
     * shown, so hidden rows and buttons are ignored.
     */
    private fun FragmentActivity.withText(text: String) = ArrayList<View>().also {
        window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.filter { it.isShown }

    private fun FragmentActivity.pull() = (find(R.id.swipe_layout) as ViewGroup).pull()

    @Test
    fun launcherListsPushsPagesToTheLastAndRefreshes() {
        // Twelve pushes fill a first page of 10, with 2 left for Load more; Push 11 must already
        // be on that first page.
        sendPushs("push", *Array(12) { "Push $it" })
        val activity = launch()
        waitUntil { activity.rows() == 10 }
        assertTrue(activity.supportFragmentManager.fragments.single() is PushListV3Fragment)
        assertEquals(1, activity.withText("Push 11").size)

        activity.withText("Load more").single().performClick()
        waitUntil { activity.rows() == 12 }
        assertTrue(activity.withText("Load more").isEmpty())

        // After the pull the list goes back to a first page of 10 that includes the new push, and
        // Load more returns because 13 pushes exist.
        sendPushs("push", "Push 12")
        activity.pull()
        waitUntil { activity.rows() == 10 && activity.withText("Push 12").isNotEmpty() }
        assertTrue(activity.withText("Load more").isNotEmpty())
        // By the end of this flow, exactly one event must have reached the backend's stats
        // endpoint.
        waitUntil { DataManager.requestSync("GET", "/stats/events", null, null).getJSONArray("events").length() == 1 }
    }

    @Test
    fun emptyHistoryShowsTheEmptyScreenWhichStillRefreshes() {
        val activity = launch()
        waitUntil { activity.find(R.id.empty_push_scroll_view).isShown }
        assertEquals(1, activity.withText("No notification received yet").size)

        sendPushs("push", "First")
        activity.pull()
        waitUntil { activity.rows() == 1 }
        assertTrue(!activity.find(R.id.empty_push_scroll_view).isShown)
    }

    @Test
    fun failedLoadKeepsTheList() {
        sendPushs("push", "One", "Two", "Three")
        val activity = launch()
        waitUntil { activity.rows() == 3 }
        // Pointing the base URL at a missing path makes every later request fail while the stub
        // keeps running.
        System.setProperty("obvizo.baseUrl", stub.url() + "/gone") // the backend now answers 404
        activity.pull()
        val swipe = activity.find(R.id.swipe_layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout
        assertTrue(swipe.isRefreshing)
        waitUntil { !swipe.isRefreshing }
        // The failed refresh stops the spinner but keeps the three rows already loaded.
        assertEquals(3, activity.rows())
    }

    @Test
    fun settingsButtonFollowsTheSectionAndBackCloses() {
        val activity = launch()
        activity.withText("Open the notification settings").single().performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(PushSettingsV3Activity::class.java.name, settings.component!!.className)
        assertEquals("push", settings.getStringExtra("sectionId"))

        // Opened with a cover section in the link, the screen has no settings button, and its Back
        // button finishes the activity.
        val cover = launch("obvizo://#!section=pushCover&item=1")
        assertTrue(cover.withText("Open the notification settings").isEmpty())
        cover.withText("Back").single().performClick()
        assertTrue(cover.isFinishing)
    }
}

package com.obvizo.v2

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.stubs.backend.BackendStub
import com.obvizo.v2.core.common.activities.SectionActivity
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Starts the backend stand-in and points the app at it. */
fun startBackend(): BackendStub = BackendStub.start().also { System.setProperty("obvizo.baseUrl", it.url()) }

/** Sends pushes to the stand-in's section. */
fun sendPushs(section: String, vararg texts: String) = texts.forEach {
    // One POST is sent per text, in the order given.
    DataManager.requestSync("POST", "/pushs", JSONObject(mapOf("section" to section, "text" to it)), null)
}

/** Sets a key of a section in the loaded settings. */
fun sectionSetting(section: String, key: String, value: Any) {
    (Settings::class.java.getDeclaredField("sRoot").apply { isAccessible = true }.get(null) as JSONObject).getJSONObject("sections").getJSONObject(section).put(key, value)
}

/** Runs main-looper work until the condition holds (answers come from other threads). */
fun waitUntil(condition: () -> Boolean) {
    // This allows up to 300 rounds, which is 6 s of looper clock and at least 3 s of real sleep,
    // before failing.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        // Idling only advances the looper clock. The real sleep gives other threads time to
        // answer.
        Thread.sleep(10)
    }
    throw AssertionError("waited in vain")
}

/** A finger pulling this swipe layout's list down from its top. */
fun ViewGroup.pull() {
    // All four events share one down time and event time, so they form a single gesture.
    val t = SystemClock.uptimeMillis()
    // The finger lands at y=100, moves 60 px and then 400 px down, and lifts at 500.
    listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 160f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f)
        .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
    // Robolectric draws no frames, so it never tells the spinner its move has ended: tell it.
    val spinner = (0 until childCount).map(::getChildAt).single { it.javaClass.simpleName == "CircleImageView" }
    // onAnimationEnd is protected on View, so it is reached by reflection.
    View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
}

/** Starts the app from its launcher, with this link, and returns the activity showing the section. */
fun launch(link: String? = null): FragmentActivity {
    // A null link leaves the intent's data null, as for a plain launcher start.
    val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, Intent().setData(link?.let(Uri::parse))).setup().get()
    // The splash must have started SectionActivity. That same intent, with whatever the splash put
    // in it, builds the next activity.
    val next = shadowOf(splash).nextStartedActivity
    assertEquals(SectionActivity::class.java.name, next.component!!.className)
    return Robolectric.buildActivity(SectionActivity::class.java, next).setup().get()
}

/**
 * The app's start (README): the backend stand-in with a few pushes, the app from its launcher; prints
 * the screen shown and writes its screenshot to target/app-start.png. Not part of `mvn -B test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val stub = startBackend()
        val section = Settings.getFirstSectionId()
        sendPushs(section, "Welcome to the app!", "The summer sale starts on Monday", "Your order has shipped", "New article: ten tips for better sleep")
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.push_recycler_view)
        // Pushes are answered on other threads, so this polls until all four are listed.
        waitUntil { list.adapter!!.itemCount == 4 }
        // single fails unless exactly one fragment is shown.
        val fragment = activity.supportFragmentManager.fragments.single()
        println("Screen shown: ${fragment.javaClass.simpleName} of section \"$section\" (${Settings.getGbsettingsSectionsTitle(section)}), ${list.adapter!!.itemCount} pushes")

        val screen = activity.window.decorView
        // At w360dp-h640dp and xhdpi (2x), the screen is 720x1280 px.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(android.graphics.Canvas(bitmap))
        val file = File("target/app-start.png")
        // PNG is lossless, so the quality value 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        stub.stop()
    }
}

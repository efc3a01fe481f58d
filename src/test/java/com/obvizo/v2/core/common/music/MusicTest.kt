/*
 * Covers the music player: the live stream's media notification and session, the mini-player title
 * cell, and the sleep timer. SystemSessions shadows the framework MediaSession, MediaController
 * and TransportControls, so that controllers read whatever metadata a session set and transport
 * calls go straight to the session's callback. MusicTest installs those shadows through @Config,
 * builds MusicService by hand from the intent sent by the play button, and drives it through a
 * MediaControllerCompat. Section settings are changed with sectionSetting between steps, and the
 * main looper is advanced explicitly wherever posted work or a timed countdown must run.
 */
package com.obvizo.v2.core.common.music

import android.app.Notification
import android.app.NotificationManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.music.SoundStreamType.LIVE
import com.obvizo.v2.core.common.music.SoundStreamType.SOUND
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeAction
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus.STARTED
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus.STOPPED
import com.obvizo.v2.core.common.music.ui.transversal.indicators.TransversalPlayerSoundTitleIndicator
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.launch
import com.obvizo.v2.sectionSetting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Robolectric's framework controllers neither see their session's metadata nor reach its callback: these shadows do. */
object SystemSessions {
    /**
     * Shared by every shadowed session and controller: it holds the last metadata set on any
     * session, and nothing here resets it between tests.
     */
    var metadata: MediaMetadata? = null
    /**
     * The last callback registered on any session; Controls forwards to it and throws if none was
     * set.
     */
    var callback: MediaSession.Callback? = null

    @Implements(MediaSession::class)
    class Session : ShadowMediaSession() {
        @Implementation fun setMetadata(data: MediaMetadata?) { metadata = data }
        @Implementation fun setCallback(cb: MediaSession.Callback?, handler: Handler?) { callback = cb }
    }

    @Implements(MediaController::class)
    class Controller : ShadowMediaController() {
        /**
         * Returns the shared metadata whichever session the controller belongs to.
         */
        @Implementation override fun getMetadata(): MediaMetadata? = SystemSessions.metadata
    }

    @Implements(MediaController.TransportControls::class)
    class Controls {
        @Implementation fun pause() = callback!!.onPause()
        @Implementation fun stop() = callback!!.onStop()
        @Implementation fun playFromMediaId(id: String?, extras: Bundle?) = callback!!.onPlayFromMediaId(id, extras)
        @Implementation fun sendCustomAction(action: String?, args: Bundle?) = callback!!.onCustomAction(action, args)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SystemSessions.Session::class, SystemSessions.Controller::class, SystemSessions.Controls::class])
class MusicTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private fun FragmentActivity.control(label: String) = ArrayList<View>().also { window.decorView.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.single()

    @Test
    fun liveNotificationShowsWhatPlaysDrivesTheSessionOpensTheSectionAndGoesOnStop() {
        lateinit var player: ShadowMediaPlayer
        // Keeps the shadow of the most recently created player, so later checks see its state.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val stream = DataSource.toDataSource(app, Uri.parse(Settings.getGbsettingsSectionsLivestreamurl("live")))
        // The section's live URL is registered as playable media with a duration of 3,600,000 ms,
        // one hour, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(stream, ShadowMediaPlayer.MediaInfo(3_600_000, 0))
        val screen = launch("obvizo://#!section=live&item=live")
        screen.control("Play").performClick()
        // Under Robolectric the play tap only records a startService intent; here the service is
        // built from that intent and given its start command.
        val service = Robolectric.buildService(MusicService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idle()
        val controller = MediaControllerCompat(app, service.get().sessionToken)
        // Returns null once the notification has been cancelled, which the later checks rely on.
        fun shown(): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(103)
        fun icons() = shown()!!.actions.map { it.getIcon().resId }
        // The notification must hold exactly one action; tapping sends its PendingIntent and then
        // runs whatever that posts.
        fun tap() = shown()!!.actions.single().actionIntent.send().also { idle() }

        assertEquals(STATE_PLAYING, controller.playbackState.state)
        assertEquals(listOf("Live now", "Radio"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown()!!.extras.getCharSequence(it).toString() })
        assertEquals(listOf(R.drawable.ic_stop_white_24dp), icons())
        // control() throws unless exactly one matching view exists, so this line asserts that the
        // screen's button now reads Pause.
        screen.control("Pause")
        val open = shadowOf(shown()!!.contentIntent).savedIntent
        assertEquals(SplashscreenActivity::class.java.name, open.component!!.className)
        // The content intent opens the splash screen with a deep link, and launching that link
        // leads to the live fragment.
        assertEquals(LiveClassicFragment::class.java, launch(open.dataString).supportFragmentManager.fragments.single().javaClass)

        controller.transportControls.pause()
        idle()
        // After a pause from the session, the single action switches to play.
        assertEquals(listOf(R.drawable.ic_play_arrow_white_24dp), icons())
        tap()
        assertEquals(STATE_PLAYING, controller.playbackState.state)
        tap()
        // The second tap stops the session and removes the notification, while the player is only
        // paused.
        assertEquals(listOf(STATE_STOPPED, ShadowMediaPlayer.State.PAUSED, null), listOf(controller.playbackState.state, player.state, shown()))
        screen.control("Play")

        // The section's setting drops the stream's buffer on stop; another takes the notification away.
        sectionSetting("live", "livenobufferwhenstopped", true)
        controller.transportControls.playFromMediaId("live", null)
        idle()
        tap()
        // With the setting on, stopping leaves the player IDLE instead of PAUSED.
        assertEquals(listOf(STATE_STOPPED, ShadowMediaPlayer.State.IDLE), listOf(controller.playbackState.state, player.state))
        sectionSetting("live", "disablenotificationplayer", true)
        controller.transportControls.playFromMediaId("live", null)
        idle()
        // Playback still starts, but no notification is posted.
        assertEquals(listOf(STATE_PLAYING, null), listOf(controller.playbackState.state, shown()))
        service.destroy()
    }

    /** The title of the live section's mini-player: a 300 px cell in a recycler, as its bar holds it. */
    private fun title(activity: FragmentActivity, title: String?, type: SoundStreamType = SOUND) = GBRecyclerView(activity).let {
        // The indicator gets a fixed 300 px width as LiveData, which shows up as the title's max
        // width.
        it.setGBAdapter(object : GBBaseRecyclerAdapter<PlayerSound>(activity, "live") {
            override fun addListData(itemList: List<PlayerSound>, initNewAdapter: Boolean) =
                addGBListIndicators(itemList.map { sound -> TransversalPlayerSoundTitleIndicator(sound, MutableLiveData(300)) }, initNewAdapter)
        }.apply { addListData(listOf(PlayerSound(title, type)), true) })
        activity.setContentView(it)
        idle()
        (it.getChildAt(0) as TransversalPlayerSoundTitleView).titleView
    }

    @Test
    fun titleCellFallsBackToTheSectionTitleInTheTintOfItsKind() {
        val activity = activity()
        // Returns text, colour and max width together, so each case needs only one comparison.
        fun shown(title: String?, type: SoundStreamType) = title(activity, title, type).let { listOf(it.text.toString(), it.currentTextColor, it.maxWidth) }
        val (blue, red) = 0xFF1E88E5.toInt() to 0xFFE53935.toInt()
        assertEquals(listOf("Song", blue, 300), shown("Song", SOUND))
        // A blank title falls back to the section title; LIVE streams show the live title in the
        // other colour.
        assertEquals(listOf("Radio", blue, 300), shown(" ", SOUND))
        assertEquals(listOf("Live now", red, 300), shown("Song", LIVE))
        // An empty livetitle makes LIVE fall back to the section title, while the LIVEPLUS service
        // shows the sound's own title in the live colour.
        sectionSetting("live", "livetitle", "")
        assertEquals(listOf("Radio", red, 300), shown("Song", LIVE))
        sectionSetting("live", "service", "LIVEPLUS")
        assertEquals(listOf("Song", red, 300), shown("Song", LIVE))
    }

    @Test
    fun titleTapOpensTheSectionUnlessALiveScreenIsInFrontOrTheSettingIsOff() {
        val plain = activity()
        title(plain, "Song").performClick()
        // From a plain activity, the tap starts the live section.
        assertEquals("live", shadowOf(plain).nextStartedActivity.getStringExtra("sectionId"))
        val live = launch("obvizo://#!section=live&item=live")
        // With the live screen in front the tap starts nothing, and once the setting is off no tap
        // starts anything either.
        title(live, "Song").performClick()
        sectionSetting("live", "miniPlayerEnableclicktosection", false)
        val other = activity()
        title(other, "Song").performClick()
        assertEquals(listOf(null, null), listOf(shadowOf(live).nextStartedActivity, shadowOf(other).nextStartedActivity))
    }

    @Test
    fun sleepModeCountsDownEachSecondStopsWhenCancelledAndStopsPlaybackAtZero() {
        val selector = SleepModeStoreManagement.selectorStore
        // Both LiveData are observed forever so that their values follow the store.
        val text = selector.selectorRemainingTimeString().apply { observeForever {} }
        val status = selector.selectorTimerStatus().apply { observeForever {} }
        fun after(seconds: Long, action: SleepModeAction? = null): List<Any?> {
            action?.let { SleepModeStoreManagement.dispatchAsyncAction(it) }
            idle(seconds)
            // Reports the text, the status and the action of the next started service intent,
            // taking that intent off Robolectric's queue.
            return listOf(text.value, status.value, shadowOf(app).nextStartedService?.action)
        }
        // 3,662,000 ms is 1 h 1 min 2 s, shown as 1:01:02; two seconds of looper time later it
        // reads 1:01:00.
        assertEquals(listOf("Stops in 1:01:02", STARTED, null), after(0, SleepModeAction.StartTimer(3_662_000)))
        assertEquals(listOf("Stops in 1:01:00", STARTED, null), after(2))
        // Cancelling resets the text to zero, stops the timer and starts no service.
        assertEquals(listOf("Stops in 0:00:00", STOPPED, null), after(2, SleepModeAction.CancelTimer()))
        // A 2 s timer reads 0:00:01 after one second; when it reaches zero it stops and sends
        // MusicService.ACTION_STOP to the service.
        assertEquals(listOf("Stops in 0:00:01", STARTED, null), after(1, SleepModeAction.StartTimer(2_000)))
        assertEquals(listOf("Stops in 0:00:00", STOPPED, MusicService.ACTION_STOP), after(1))
    }
}

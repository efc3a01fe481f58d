/*
 * Keeps a countdown in a store and drives it with a main-thread Handler. StartTimer sets the
 * remaining milliseconds and STARTED. After every SleepModeAction the countDown side effect
 * cancels any pending tick and, while the timer runs, posts another one second later. Each Tick
 * takes a second off. When a Tick leaves nothing the reducer resets the state, and the side
 * effect, seeing STOPPED after a Tick, sends ACTION_STOP to MusicService.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import android.os.Handler
import android.os.Looper
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.MusicService

enum class TimerStatus {
    STARTED,
    STOPPED
}

/** remainingTime: milliseconds left before playback stops. */
data class SleepModeState(val remainingTime: Long = 0L, val timerStatus: TimerStatus = TimerStatus.STOPPED)

sealed class SleepModeAction : BaseActionStore {
    /** Starts counting down from this many milliseconds. */
    class StartTimer(val duration: Long) : SleepModeAction()
    class CancelTimer : SleepModeAction()
    class Tick : SleepModeAction()
}

/** The sleep mode: a countdown, one second at a time, at whose end playback stops. */
object SleepModeStoreManagement : BaseStoreManagement<SleepModeState, SleepModeStoreSelector>() {

    private const val SECOND = 1000L
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { dispatchAsyncAction(SleepModeAction.Tick()) }

    /** After each action: the next second is counted while the timer runs; reaching zero stops playback. */
    private val countDown = object : BaseSideEffect<SleepModeAction, SleepModeState>() {
        override fun execute(action: SleepModeAction, store: BaseStoreManagement<SleepModeState, *>) {
            // Removing first keeps at most one tick pending, so starting the timer again does not
            // make it count faster.
            handler.removeCallbacks(tick)
            if (store.stateData.timerStatus == TimerStatus.STARTED) {
                handler.postDelayed(tick, SECOND)
            } else if (action is SleepModeAction.Tick) {
                MusicService.command(GBApplication.getAppContext(), MusicService.ACTION_STOP, null)
            }
        }
    }

    override fun getStoreId(): String = "SleepModeStoreManagement"

    override fun initializeState(): SleepModeState = SleepModeState()

    override fun factorySelectorStore(): SleepModeStoreSelector = SleepModeStoreSelector(this)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, SleepModeState>? =
        if (action is SleepModeAction) countDown else null

    /**
     * Example: StartTimer(2500) gives 2500, the first Tick 1500, the second 500 and the third
     * -500, which resets to 0 and STOPPED, so stopping comes after three ticks and a duration
     * rounds up to whole seconds. Tick dereferences state with !!, relying on the initial state
     * being present.
     */
    override fun reduce(state: SleepModeState?, action: BaseActionStore): SleepModeState? = when (action) {
        is SleepModeAction.StartTimer -> SleepModeState(action.duration, TimerStatus.STARTED)
        is SleepModeAction.CancelTimer -> SleepModeState()
        is SleepModeAction.Tick -> (state!!.remainingTime - SECOND).let { if (it > 0) SleepModeState(it, TimerStatus.STARTED) else SleepModeState() }
        else -> state
    }
}

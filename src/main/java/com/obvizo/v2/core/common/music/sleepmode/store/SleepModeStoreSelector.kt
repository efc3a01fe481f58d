/*
 * Exposes sleep-mode timer state as LiveData streams for observers. Each stream maps the companion
 * SleepModeStoreManagement.stateLiveData rather than the constructor's store, and applies
 * distinctUntilChanged so that observers receive a value only when it differs from the previous
 * one.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.data.languages.Languages

private const val TIME_TO_HOUR = 3600000L
private const val TIME_TO_MINUTE = 60000L
private const val TIME_TO_SEC = 1000L

class SleepModeStoreSelector(store: SleepModeStoreManagement): BaseStoreSelector(store){

    fun selectorRemainingTime(): LiveData<Long> =
        Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) { state -> state.remainingTime })

    /**
     * The remaining milliseconds are split into hours, minutes and seconds. For example, 3,725,000
     * gives 1 hour, a remainder of 125,000 that gives 2 minutes, and a remainder of 5,000 that
     * gives 5 seconds.
     */
    fun selectorRemainingTimeString(): LiveData<String> =
        Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) {state ->
            Languages.getLivePlusSleepModeCountDown(
                (state.remainingTime / TIME_TO_HOUR).toInt(),
                ((state.remainingTime % TIME_TO_HOUR) / TIME_TO_MINUTE).toInt(),
                (state.remainingTime % TIME_TO_HOUR % TIME_TO_MINUTE / TIME_TO_SEC).toInt()
            )
        })

    fun selectorTimerStatus(): LiveData<TimerStatus> =
        Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) { state -> state.timerStatus })

}

/*
 * Drives CompanionAppStore under Robolectric, using a local counting store as the source of
 * actions to record. CompanionAppStore is a single object shared by every test, so each test
 * starts from a reset that turns recording off and empties it. Every dispatch idles the main
 * looper, so queued actions have run before the asserts read the state or the observed sizes. The
 * tests check what enabling records and notifies, that nothing is recorded while disabled, the cap
 * on the history, duplicate entries and what clearing keeps.
 */
package com.obvizo.redux.companionapp

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A store as the app's stores are: its actions count up a number. */
private object CounterStore : BaseStoreManagement<Int, BaseStoreSelector>() {
    class Add : BaseActionStore
    /**
     * This id is the key the tests look up in the companion store's maps.
     */
    override fun getStoreId() = "CounterStore"
    override fun initializeState() = 0
    override fun showStoreLogs() = true
    override fun factorySelectorStore() = BaseStoreSelector(this)
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, Int>? = null
    /**
     * Add raises the count by one and any other action leaves it as it is; state!! holds because
     * initializeState starts the count at 0.
     */
    override fun reduce(state: Int?, action: BaseActionStore) = if (action is Add) state!! + 1 else state
}

@RunWith(RobolectricTestRunner::class)
class CompanionAppStoreTest {

    /**
     * Robolectric's shadow of this manager lists the posted notifications, which shows whether
     * enabling posted one and disabling removed it.
     */
    private val notifications = RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun state() = CompanionAppStore.getStateData()

    private fun dispatch(action: BaseActionStore) {
        CompanionAppStore.dispatchAsyncAction(action)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun reset() {
        // Clearing keeps isEnabled, as the last test shows, so without this disable a test would
        // inherit recording from the one before it.
        dispatch(CompanionAppAction.SetCompanionAppStateAction(false))
        dispatch(CompanionAppAction.ClearCacheAction())
    }

    /** The sizes of the history and of the store's list, each time the selectors tell their observers. */
    private fun observed(): Pair<List<Int>, List<Int>> {
        val (history, storeSizes) = mutableListOf<Int>() to mutableListOf<Int>()
        // LiveData hands a new observer the current value at once, which is why each observed list
        // starts with 0 before any action.
        CompanionAppStore.getSelectorStore().selectorActionList().observeForever { history.add(it.size) }
        // A store with no entry yet counts as 0.
        CompanionAppStore.getSelectorStore().selectorStoreActionMap().observeForever { storeSizes.add(it["CounterStore"]?.size ?: 0) }
        return history to storeSizes
    }

    @Test
    fun enabledRecordsEveryStoreActionAndShowsTheNotification() {
        dispatch(CompanionAppAction.SetCompanionAppStateAction(true))
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        val (history, storeSizes) = observed()

        CounterStore.dispatchAsyncAction(CounterStore.Add())
        CounterStore.dispatchAsyncAction(CounterStore.Add())
        // One idle runs both queued Adds; each one updates both selectors once, giving sizes 0, 1,
        // 2.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(listOf(0, 1, 2), listOf(0, 1, 2)), listOf(history, storeSizes))
        assertEquals(2, state().actionList.size)
        // Each record keeps the id of the store that received the action and the action object
        // itself.
        assertTrue(state().actionList.all { it.mStoreID == "CounterStore" && it.mAction is CounterStore.Add })
        assertEquals(CounterStore, state().globalStores.mBaseStoresMap["CounterStore"])
        // The per-store list holds the same action ids, in the same order, as the global history.
        assertEquals(state().actionList.map { it.mActionID },
            state().globalStoreActions.mBaseStoreActionsMap["CounterStore"]!!.map { it.mActionID })

        dispatch(CompanionAppAction.SetCompanionAppStateAction(false))
        assertEquals(0, shadowOf(notifications).allNotifications.size)
        // After disabling, this third Add is no longer recorded, so the history stays at 2.
        CounterStore.dispatchAsyncAction(CounterStore.Add())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, state().actionList.size)
    }

    @Test
    fun disabledRecordsNothing() {
        // The reset left recording off, so the action is neither recorded nor its store
        // registered.
        CounterStore.dispatchAsyncAction(CounterStore.Add())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(state().actionList.isEmpty())
        assertTrue(state().globalStores.mBaseStoresMap.isEmpty())
    }

    @Test
    fun historyStaysUnderThirtyAndDropsTheOldestFromTheStoreLists() {
        dispatch(CompanionAppAction.SetCompanionAppStateAction(true))
        val (history, storeSizes) = observed()
        // 35 actions go in and 29 remain in the history.
        repeat(35) { CounterStore.dispatchAsyncAction(CounterStore.Add()) }
        shadowOf(Looper.getMainLooper()).idle()

        // The last sizes both observers saw match the 29 kept.
        assertEquals(listOf(29, 29), listOf(history.last(), storeSizes.last()))
        assertEquals(29, state().actionList.size)
        val storeList = state().globalStoreActions.mBaseStoreActionsMap["CounterStore"]!!
        // Both lists keep the same ids, so the store's list drops exactly what the history drops.
        assertEquals(state().actionList.map { it.mActionID }, storeList.map { it.mActionID })
    }

    @Test
    fun anActionRecordedTwiceIsListedOnceAndClearKeepsIsEnabled() {
        dispatch(CompanionAppAction.SetCompanionAppStateAction(true))
        CounterStore.dispatchAsyncAction(CounterStore.Add())
        shadowOf(Looper.getMainLooper()).idle()
        val recorded = state().actionList.first()

        // Sending the action that is already listed for the store leaves its list at one entry.
        dispatch(CompanionAppAction.UpdateStoreActionMap("CounterStore", recorded))
        assertEquals(1, state().globalStoreActions.mBaseStoreActionsMap["CounterStore"]!!.size)

        dispatch(CompanionAppAction.ClearCacheAction())
        assertTrue(state().isEnabled)
        assertTrue(state().actionList.isEmpty())
        assertTrue(state().globalStoreActions.mBaseStoreActionsMap.isEmpty())
        assertTrue(state().globalStores.mBaseStoresMap.isEmpty())
    }
}

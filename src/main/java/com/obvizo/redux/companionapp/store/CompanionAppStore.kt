/*
 * Keeps the companion app's state: an enabled flag, a capped history of received actions, a map
 * from store ID to store, and per-store action lists. mapSideEffects picks a side-effect object
 * for four action types, and reduce builds the next state for five. Reduce copies the data class
 * with replaced fields and returns the given state when no case applies.
 * CompanionAppStoreSelector, made by factorySelectorStore, turns this state's LiveData into views
 * for observers.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores
import com.obvizo.redux.companionapp.store.effects.ReceiveActionEffect

internal object CompanionAppStore :
    BaseStoreManagement<CompanionAppState, CompanionAppStoreSelector>() {

    override fun getStoreId(): String =
        "CompanionAppStore"

    /**
     * Starts disabled, with an empty history, an empty store map and no per-store action lists.
     */
    override fun initializeState(): CompanionAppState =
        CompanionAppState(
            isEnabled = false,
            actionList = arrayListOf(),
            globalStores = GlobalStores(),
            globalStoreActions = GlobalStoreActions()
        )

    override fun showStoreLogs() = false

    override fun factorySelectorStore(): CompanionAppStoreSelector {
        return CompanionAppStoreSelector(this)
    }

    /**
     * Returns null for every action other than these four; SetCompanionAppStateAction also has a
     * case in reduce below.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, CompanionAppState>? {
        return when (action) {
            is CompanionAppAction.ReceiveAction -> {
                ReceiveActionEffect()
            }
            is CompanionAppAction.SetCompanionAppStateAction -> {
                SetCompanionAppStateSideEffect()
            }
            is CompanionAppAction.DisplayNotificationAction -> {
                DisplayNotificationSideEffect()
            }
            is CompanionAppAction.DismissNotificationAction -> {
                DismissNotificationSideEffect()
            }
            else -> null
        }
    }

    /**
     * State is nullable, but UpdateActionList, UpdateStoreActionMap, and UpdateStoreMap with a
     * non-empty ID throw on a null state through their !! calls.
     */
    override fun reduce(
        state: CompanionAppState?,
        action: BaseActionStore
    ): CompanionAppState? {
        when (action) {
            is CompanionAppAction.UpdateActionList -> {
                // Copies of the history and of the per-store lists are changed, so the previous
                // state keeps its own and the selectors' distinct filters see the change.
                val storeActions = GlobalStoreActions()
                state?.globalStoreActions!!.mBaseStoreActionsMap.forEach { (id, list) -> storeActions.mBaseStoreActionsMap[id] = ArrayList(list) }
                ArrayList(state.actionList).let {
                    it.add(action.action)
                    // Keep the history below 30 entries, dropping the oldest ones from the per-store maps too
                    while (it.size >= 30) {
                        // Each dropped history entry is matched by mActionID against every store
                        // list; e.g. with 29 entries, a new one makes 30, so the oldest is removed
                        // and the size falls back to 29.
                        val removedAction = it.removeAt(0)
                        for ((_, list) in storeActions.mBaseStoreActionsMap) {
                            for (globalAction in list) {
                                if (removedAction.mActionID == globalAction.mActionID) {
                                    list.remove(globalAction)
                                    // Stopping after the removal takes out at most one match per
                                    // list and ends the loop over a list that was just changed.
                                    break
                                }
                            }
                        }
                    }
                    return state.copy(actionList = it, globalStoreActions = storeActions)
                }
            }

            is CompanionAppAction.UpdateStoreMap -> {
                val baseStores = state?.globalStores?.mBaseStoresMap
                val globalStores = GlobalStores()
                // A blank ID, or one already in the map, leaves the state as it is, so the first
                // store registered under an ID is kept.
                if (action.storeID.isNotEmpty() && !baseStores!!.containsKey(action.storeID)) {
                    baseStores[action.storeID] = action.newBaseStore
                    // The new GlobalStores holds the same map object that the previous state held,
                    // now with the entry added.
                    globalStores.mBaseStoresMap = baseStores
                    return state?.copy(globalStores = globalStores)
                }
            }

            is CompanionAppAction.UpdateStoreActionMap -> {
                // A copy of the map, and of the store's list, is changed, so the previous state keeps
                // its own and the selector's distinct filter sees the change.
                val baseStoreActionsMap = state?.globalStoreActions?.mBaseStoreActionsMap?.let { HashMap(it) }

                val storeActions = GlobalStoreActions()

                if (baseStoreActionsMap?.containsKey(action.storeID)!!) {
                    ArrayList(baseStoreActionsMap[action.storeID]!!).let { list ->
                        for (listAction in list) {
                            // An action ID already in the store's list returns a state with the
                            // copied map but the list unchanged, so duplicates are never added.
                            if (listAction.mActionID == action.newAction.mActionID) {
                                storeActions.mBaseStoreActionsMap = baseStoreActionsMap
                                return state?.copy(globalStoreActions = storeActions)
                            }
                        }
                        // The extended copy replaces the list in the copied map, leaving the old
                        // state's list untouched.
                        list.add(action.newAction)
                        baseStoreActionsMap[action.storeID] = list
                    }
                    storeActions.mBaseStoreActionsMap = baseStoreActionsMap
                    return state?.copy(globalStoreActions = storeActions)
                } else {
                    // For an unseen store ID, the list is created and filled in the copied map.
                    baseStoreActionsMap?.set(action.storeID, arrayListOf())

                    baseStoreActionsMap?.get(action.storeID)?.add(action.newAction)
                    storeActions.mBaseStoreActionsMap = baseStoreActionsMap
                    return state?.copy(globalStoreActions = storeActions)
                }
            }

            is CompanionAppAction.SetCompanionAppStateAction -> {
                return state?.copy(isEnabled = action.isEnabled)
            }

            is CompanionAppAction.ClearCacheAction -> {
                // Clearing resets all three collections but keeps isEnabled as it was.
                return state?.copy(
                    actionList = arrayListOf(),
                    globalStores = GlobalStores(),
                    globalStoreActions = GlobalStoreActions()
                )
            }
        }
        // Actions not handled above, and an UpdateStoreMap that adds nothing, return the given
        // state unchanged.
        return state
    }
}

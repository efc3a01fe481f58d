/*
 * Turns one received action into three recording actions that share one entity, so the per-store
 * list and the history hold the same action id and time.
 */
package com.obvizo.redux.companionapp.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppState

/** Records a received action: its store, the store's action list and the history. */
class ReceiveActionEffect : BaseSideEffect<CompanionAppAction.ReceiveAction, CompanionAppState>() {
    override fun execute(action: CompanionAppAction.ReceiveAction, store: BaseStoreManagement<CompanionAppState, *>) {
        val entity = GlobalActionEntity(action.storeID, action.action)
        // Run from a dispatch on the main thread, these are reduced in this order, each before the
        // next starts.
        store.dispatchAsyncAction(CompanionAppAction.UpdateStoreMap(action.storeID, action.store))
        store.dispatchAsyncAction(CompanionAppAction.UpdateStoreActionMap(action.storeID, entity))
        store.dispatchAsyncAction(CompanionAppAction.UpdateActionList(entity))
    }
}

/*
 * Actions of the companion store: ReceiveAction brings in another store's action, the Update
 * actions record it, and the state and notification actions switch the companion on or off.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.GlobalActionEntity

sealed class CompanionAppAction : BaseActionStore {
    /** An action another store dispatched while the companion is enabled. */
    class ReceiveAction(val storeID: String, val store: BaseStoreManagement<*, *>, val action: BaseActionStore) : CompanionAppAction()
    /**
     * Its side effect dispatches DisplayNotificationAction when true and DismissNotificationAction
     * when false.
     */
    class SetCompanionAppStateAction(val isEnabled: Boolean) : CompanionAppAction()
    class DisplayNotificationAction : CompanionAppAction()
    class DismissNotificationAction : CompanionAppAction()
    class UpdateActionList(val action: GlobalActionEntity) : CompanionAppAction()
    class UpdateStoreMap(val storeID: String, val newBaseStore: BaseStoreManagement<*, *>) : CompanionAppAction()
    class UpdateStoreActionMap(val storeID: String, val newAction: GlobalActionEntity) : CompanionAppAction()
    class ClearCacheAction : CompanionAppAction()
}

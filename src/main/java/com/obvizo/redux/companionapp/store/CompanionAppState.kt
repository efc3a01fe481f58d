/*
 * The companion store's state: whether it is enabled, the recorded action history, and the stores
 * and per-store actions it has seen.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores

data class CompanionAppState(
    val isEnabled: Boolean,
    val actionList: ArrayList<GlobalActionEntity>,
    val globalStores: GlobalStores,
    val globalStoreActions: GlobalStoreActions
)

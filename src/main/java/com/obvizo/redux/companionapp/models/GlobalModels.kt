package com.obvizo.redux.companionapp.models

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import java.util.UUID

/** One action a store dispatched, as the companion records it. */
data class GlobalActionEntity(
    val mStoreID: String,
    val mAction: BaseActionStore,
    val mActionID: String = UUID.randomUUID().toString(),
    val mDate: Long = System.currentTimeMillis()
)

/** The stores seen by the companion, by store id. */
class GlobalStores {
    var mBaseStoresMap: HashMap<String, BaseStoreManagement<*, *>> = hashMapOf()
}

/** The actions recorded per store id. */
class GlobalStoreActions {
    /**
     * Each list holds one store's actions in the order they were recorded.
     */
    var mBaseStoreActionsMap: HashMap<String, ArrayList<GlobalActionEntity>> = hashMapOf()
}

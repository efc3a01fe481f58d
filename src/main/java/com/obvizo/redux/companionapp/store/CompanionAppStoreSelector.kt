/*
 * Derives three LiveData views from CompanionAppStore state for observers: the action history, the
 * store map and the per-store action lists. The first and third pass through distinctUntilChanged,
 * so they emit only when the new value is not equal to the last one.
 */
package com.obvizo.redux.companionapp.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.companionapp.models.GlobalActionEntity

internal class CompanionAppStoreSelector(
    store: CompanionAppStore
) : BaseStoreSelector(store) {

    fun selectorActionList(): LiveData<ArrayList<GlobalActionEntity>> {
        return Transformations.distinctUntilChanged(
            Transformations.map(CompanionAppStore.getStateLiveData()) {
                it.actionList
            }
        )
    }

    /**
     * There is no distinct filter here, so observers get the map on every state emission, even
     * when it is unchanged.
     */
    fun selectorStoreMap(): LiveData<HashMap<String, BaseStoreManagement<*, *>>> {
        return Transformations.map(CompanionAppStore.getStateLiveData()) {
            it.globalStores.mBaseStoresMap
        }
    }

    fun selectorStoreActionMap(): LiveData<HashMap<String, ArrayList<GlobalActionEntity>>> {
        return Transformations.distinctUntilChanged(
            Transformations.map(CompanionAppStore.getStateLiveData()) {
                it.globalStoreActions.mBaseStoreActionsMap
            }
        )
    }
}

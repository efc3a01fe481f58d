/*
 * Holds the backend's app info in a redux-style store. Dispatching LoadAppInfo makes
 * mapSideEffects start LoadAppInfoEffect; when its request answers with JSON, the answer is parsed
 * into a GBAppInfo and dispatched as UpdateAppInfo. reduce puts that into a new AppInfoState and
 * returns the state unchanged for every other action, so the state stays empty until a load
 * succeeds.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.data.content.DataManager

sealed class AppInfoAction : BaseActionStore {
    class LoadAppInfo : AppInfoAction()
    class UpdateAppInfo(val appInfo: GBAppInfo) : AppInfoAction()
}

/** Asks the backend for the app info; a failed request leaves the state as it is. */
class LoadAppInfoEffect : BaseSideEffect<AppInfoAction.LoadAppInfo, AppInfoState>() {
    override fun execute(action: AppInfoAction.LoadAppInfo, store: BaseStoreManagement<AppInfoState, *>) {
        // DataManager.request runs the call off the main thread and answers on the main thread,
        // with null for any failure; the let skips a null answer.
        DataManager.instance().request("GET", "/appinfo", null, null) { json ->
            json?.let { store.dispatchAsyncAction(AppInfoAction.UpdateAppInfo(GBAppInfo(it))) }
        }
    }
}

class ClassicAppInfoStoreSelector(store: ClassicAppInfoStoreManagement) : BaseStoreSelector(store) {
    val stateData: AppInfoState?
        get() = ClassicAppInfoStoreManagement.stateData
}

object ClassicAppInfoStoreManagement : BaseStoreManagement<AppInfoState, ClassicAppInfoStoreSelector>() {

    override fun getStoreId(): String = "ClassicAppInfoStoreManagement"

    override fun initializeState(): AppInfoState = AppInfoState()

    override fun factorySelectorStore(): ClassicAppInfoStoreSelector = ClassicAppInfoStoreSelector(this)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppInfoState>? =
        if (action is AppInfoAction.LoadAppInfo) LoadAppInfoEffect() else null

    override fun reduce(state: AppInfoState?, action: BaseActionStore): AppInfoState? =
        if (action is AppInfoAction.UpdateAppInfo) AppInfoState(action.appInfo) else state
}

/*
 * Side effects of the user store that mirror its state into the user disk cache after an action is
 * reduced, and read that cache back. Save effects read store.stateData, so they see the state the
 * action produced; load effects dispatch InitializeUser, event type and SetSubscriptions actions,
 * whose own effects save again. The logged-out helper removes the session token and dispatches the
 * clearing actions.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

import org.json.JSONObject

import java.util.ArrayList

/**
 * Writes the user's info JSON as text, or removes the entry when the state has no user, so a later
 * cache load finds no user.
 */
private fun saveUser(state: UserInfoState) {
    val user = state.user
    if (user == null) UserV3StoreManagement.mUserInfoCache.remove(UserV3StoreManagement.USERV3_INFO)
    else UserV3StoreManagement.mUserInfoCache.putText(UserV3StoreManagement.USERV3_INFO, user.userInfo.toString())
}

private fun saveSubscriptions(state: UserInfoState) {
    // Copied into a new ArrayList, so the cache gets its own list and not the state's.
    UserV3StoreManagement.mUserInfoCache.putObject(UserV3StoreManagement.USER_SUBS_INFO, ArrayList(state.subscriptions))
}

/** Keeps the state's user in the cache once an action has changed it; no user removes it. */
open class SaveUserSideEffect : BaseSideEffect<Actions, UserInfoState>() {
    /**
     * Ignores the action's data and saves whatever user the reduced state holds.
     */
    override fun execute(action: Actions, store: BaseStoreManagement<UserInfoState, *>) = saveUser(store.stateData)
}

/**
 * These only give each user action its own effect type; all save the same way.
 */
class InitializeUserSideEffect : SaveUserSideEffect()
class ClearUserSideEffect : SaveUserSideEffect()
class UpdateUserInfoSideEffect : SaveUserSideEffect()

/** Keeps the state's subscriptions in the cache once an action has changed them. */
open class SaveSubscriptionsSideEffect : BaseSideEffect<Actions, UserInfoState>() {
    override fun execute(action: Actions, store: BaseStoreManagement<UserInfoState, *>) = saveSubscriptions(store.stateData)
}

class AddSubscriptionSideEffect : SaveSubscriptionsSideEffect()
class AddSubscriptionsSideEffect : SaveSubscriptionsSideEffect()
class SetSubscriptionsSideEffect : SaveSubscriptionsSideEffect()
class ClearSubscriptionsSideEffect : SaveSubscriptionsSideEffect()

/** The fresh state replaces the cached user and subscriptions too. */
class ResetStoreSideEffect : BaseSideEffect<Actions.ResetStore, UserInfoState>() {
    override fun execute(action: Actions.ResetStore, store: BaseStoreManagement<UserInfoState, *>) {
        saveUser(store.stateData)
        saveSubscriptions(store.stateData)
    }
}

/** A cached user comes back logged in, then the cached subscriptions. */
class LoadUserFromCacheSideEffect : BaseSideEffect<Actions.LoadUserFromCache, UserInfoState>() {
    override fun execute(action: Actions.LoadUserFromCache, store: BaseStoreManagement<UserInfoState, *>) {
        val userInfo = UserV3StoreManagement.mUserInfoCache.getText(UserV3StoreManagement.USERV3_INFO)
        // Only valid cached text brings the user back; subscriptions are loaded either way.
        if (Utils.isStringValid(userInfo)) {
            // InitializeUser's own effect writes this user back to the cache.
            store.dispatchAsyncAction(Actions.InitializeUser(GBClassicUserV3(JSONObject(userInfo))))
            store.dispatchAsyncAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))
        }
        store.dispatchAsyncAction(Actions.LoadSubscriptionsCache())
    }
}

/**
 * Nothing is dispatched when no list is cached, so the state keeps its subscriptions.
 */
class LoadSubscriptionsCacheSideEffect : BaseSideEffect<Actions.LoadSubscriptionsCache, UserInfoState>() {
    override fun execute(action: Actions.LoadSubscriptionsCache, store: BaseStoreManagement<UserInfoState, *>) {
        @Suppress("UNCHECKED_CAST")
        val subscriptions = UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) as ArrayList<String>?
        if (subscriptions != null) store.dispatchAsyncAction(Actions.SetSubscriptions(subscriptions))
    }
}

class UpdateCachePathSideEffect : BaseSideEffect<Actions.UpdateCachePathAction, UserInfoState>() {
    override fun execute(action: Actions.UpdateCachePathAction, store: BaseStoreManagement<UserInfoState, *>) {
        // Replaces the cache object, so every later save and load uses the new folder.
        UserV3StoreManagement.mUserInfoCache = DiskCache(action.sandboxDirPrefix + UserV3StoreManagement.CACHE_PATH)
    }
}

/** On LOGGEDOUT: the user, its caches, its session token and its subscriptions are cleared. */
internal fun onLoggedOutEffect() {
    // Removes only the user token file; the anonymous token stays.
    JWTStoreManagement.mJWTokenCache.remove(JWTStoreManagement.JWT_USER_FILE)
    // Each is reduced in turn on the main thread, or posted there when called from another thread.
    UserV3StoreManagement.dispatchAsyncAction(Actions.ClearUser())
    UserV3StoreManagement.dispatchAsyncAction(Actions.ClearSubscriptions())
}

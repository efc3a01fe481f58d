/*
 * Holds the single user store: its state (user, event type, skipped-login flag, subscriptions), a
 * reducer for state changes, and a mapping from actions to side-effect objects that do the
 * asynchronous work. Dispatched actions go through mapSideEffects and reduce, and
 * UserV3AppStoreSelector turns the resulting state into LiveData. At start-up the store observes
 * two of its own selectors. A LOGGEDOUT event then starts background handling, and each change to
 * the subscription list is pushed to SubscriptionCacheManager. When classic V3 mode is active, the
 * store then loads the saved user from disk.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Observer

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.users.data.store.effects.ChangePasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeletePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteUserPhotoEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.GetUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LoginEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LogoutEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.RegisterEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.ResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.StartResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdatePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserPhotoEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UserV3StoreManagement : BaseStoreManagement<UserInfoState, UserV3AppStoreSelector>() {


    // Filenames
    internal const val USERV3_INFO = "userv3Info.json"

    /**
     * Directory name appended to the sandbox prefix to build mUserInfoCache.
     */
    internal const val CACHE_PATH = "userv3"
    /**
     * Key under which the subscription list is kept in mUserInfoCache; isCachedUserSubscribed
     * reads it.
     */
    val USER_SUBS_INFO = "userSubs"


    // Cache managers
    var mUserInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() +  CACHE_PATH)


    init {
        // Posting defers the body until after this object's initialization completes, so the
        // observer properties declared further down are already assigned; it also runs the body on
        // the main thread, where LiveData's observeForever must be called.
        Handler(Looper.getMainLooper()).post {
            /** userEventObserver observes UserEventType changes **/
            getSelectorStore().selectorUserEventType().observeForever(userEventObserver)
            getSelectorStore().selectorGetUserSubscriptions().observeForever(userSubscriptionObserver)
            // Both observers are registered before this dispatch, so the state changes it produces
            // reach them.
            if (GBApiUserHelper.isClassicV3()) dispatchAsyncAction(Actions.LoadUserFromCache())
        }
    }

    override fun getStoreId(): String {
        // Yields the plain class name, "UserV3StoreManagement".
        return UserV3StoreManagement::class.java.simpleName
    }

    override fun initializeState(): UserInfoState {
        return UserInfoState()
    }

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, UserInfoState>? {
        // Actions with no side effect, such as UpdateUserEventType, map to null. Actions such as
        // AddSubscription or UpdateUserInfo get an effect here and also a state change in reduce.
        return  when (action) {
            is Actions.InitializeUser -> InitializeUserSideEffect()
            is Actions.ClearUser -> ClearUserSideEffect()
            is Actions.Login -> LoginEffect()
            is Actions.Logout -> LogoutEffect()
            is Actions.Register -> RegisterEffect()
            is Actions.Delete -> DeleteEffect()
            is Actions.UpdateUserInfo -> UpdateUserInfoSideEffect()
            is Actions.UpdateUserPhoto -> UpdateUserPhotoEffect()
            is Actions.DeletePhoto -> DeleteUserPhotoEffect()
            is Actions.StartResetPassword -> StartResetPasswordEffect()
            is Actions.ResetPassword -> ResetPasswordEffect()
            is Actions.UpdatePushToken -> UpdatePushTokenEffect()
            is Actions.DeletePushToken -> DeletePushTokenEffect()
            is Actions.LoadUserFromCache -> LoadUserFromCacheSideEffect()
            is Actions.GetUserDetails -> GetUserDetailsEffect()
            is Actions.ResetStore -> ResetStoreSideEffect()
            is Actions.UpdateCachePathAction -> UpdateCachePathSideEffect()
            is Actions.UpdateUserDetails -> UpdateUserDetailsEffect()
            is Actions.ChangePassword -> ChangePasswordEffect()
            is Actions.AddSubscription -> AddSubscriptionSideEffect()
            is Actions.AddSubscriptions -> AddSubscriptionsSideEffect()
            is Actions.SetSubscriptions -> SetSubscriptionsSideEffect()
            is Actions.LoadSubscriptionsCache -> LoadSubscriptionsCacheSideEffect()
            is Actions.ClearSubscriptions -> ClearSubscriptionsSideEffect()
            else -> null
        }
    }

    override fun reduce(state: UserInfoState?, action: BaseActionStore): UserInfoState? {
        // Returns a copied state for known actions and the same state for any other action. With a
        // null state, ResetStore still yields a fresh state and the two adding branches throw at
        // !!, while every other branch yields null.
        return when (action) {
            is Actions.InitializeUser -> state?.copy(user = action.user)
            is Actions.ClearUser -> state?.copy(user = null)
            is Actions.UpdateUserEventType -> state?.copy(userEventType = action.userEventType)
            is Actions.UpdateUserHasSkippedLogin -> state?.copy(hasSkippedLogin = action.hasSkippedLogin)
            is Actions.ResetStore -> UserInfoState()
            is Actions.doUpdateAvatar -> {
                var user = state?.user
                // Sets the picture on the current user object in place, so the new state keeps the
                // same user reference with the changed avatar.
                user?.picture = action.userAvatar
                state?.copy(user = user)
            }
            is Actions.UpdateUserInfo -> {
                // Replaces the user with one built from action.userInfo instead of merging into
                // the old user.
                state?.copy(user = GBClassicUserV3(action.userInfo))
            }
            is Actions.AddSubscription -> {
                val subs: ArrayList<String>? =  state?.subscriptions
                // Copies the list so the previous state's list stays untouched and the new state
                // carries its own list; no duplicate check is made, so adding "a" to ["a"] gives
                // ["a","a"].
                val tmpSubs = ArrayList<String>(subs!!)
                tmpSubs.add(action.subscriptionId)
                state?.copy(subscriptions = tmpSubs)
            }
            is Actions.AddSubscriptions -> {
                val subs: ArrayList<String>? =  state?.subscriptions
                val tmpSubs = ArrayList<String>(subs!!)
                // Appends all ids in order after the existing ones, again keeping duplicates.
                tmpSubs.addAll(action.subscriptionsIds)
                state?.copy(subscriptions = tmpSubs)
            }
            is Actions.SetSubscriptions -> {
                // Stores a copy of the given ids, so later changes to the caller's collection do
                // not reach the state.
                state?.copy(
                    subscriptions = ArrayList(action.subscriptionsIds)
                )
            }
            is Actions.ClearSubscriptions -> state?.copy(subscriptions = arrayListOf())
            else -> state
        }
    }

    override fun factorySelectorStore(): UserV3AppStoreSelector {
        // Builds the selector for this store; the selector reads state through
        // UserV3StoreManagement.
        return UserV3AppStoreSelector(this)
    }

    /** **************************************************************
     *                              Observer                        *
     ****************************************************************/

    /**
     * userEventObserver
     * Observer of UserEventType changes, launches the logout handling in the background on LOGGEDOUT
     */
    private val userEventObserver: Observer<GBApiUserHelper.UserEventType?> = Observer { userEventType ->
        when(userEventType) {
            GBApiUserHelper.UserEventType.LOGGEDOUT -> {
                 // Each LOGGEDOUT emission starts onLoggedOutEffect in a fresh IO-dispatcher
                 // scope, off the main thread that delivers the observer; that scope is not tied
                 // to any lifecycle.
                 CoroutineScope(Dispatchers.IO).launch {
                     onLoggedOutEffect()
                 }
            }
            else -> {}
        }
    }

    /**
     * userSubscriptionObserver
     * Observer of UserSubscriptions changes, passes them to the SubscriptionCacheManager
     */
    private val userSubscriptionObserver: Observer<ArrayList<String>?> = Observer { subsList ->
        SubscriptionCacheManager.setSubscriptions(subsList)
    }
}

/*
 * Exposes read access to the user store's UserInfoState in two forms: LiveData selectors that map
 * the store's state stream to one field and pass it through distinctUntilChanged, and synchronous
 * getters that read the current state once. Both forms read the UserV3StoreManagement singleton
 * directly. isUserSubscribed and getHasPremiumAccess build on getUserSubscriptions.
 * isCachedUserSubscribed instead reads the disk caches directly, so it can answer before any state
 * is loaded.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

import java.util.ArrayList

/**
 * Each selector call builds a new LiveData chain, so observers of separate calls do not share one
 * instance.
 */
class UserV3AppStoreSelector(store: UserV3StoreManagement) : BaseStoreSelector(store) {

    /**
     * Login status selector.
     */
    fun selectorIsLoggedIn(): LiveData<Boolean> {
        // distinctUntilChanged keeps observers from firing on every state change; they see only
        // true/false flips, so an avatar update while logged in emits nothing here.
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.getStateLiveData()) { userInfo ->
            userInfo.userEventType == GBApiUserHelper.UserEventType.LOGGEDIN
        })
    }

    /**
     * UserEvenType selector.
     */
    fun selectorUserEventType(): LiveData<GBApiUserHelper.UserEventType?> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.getStateLiveData()) { userInfo ->
            userInfo.userEventType
        })
    }

    /**
     * HasSkippedLogin selector.
     */
    fun selectorHasSkippedLogin(): LiveData<Boolean> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.getStateLiveData()) { userInfo ->
            userInfo.hasSkippedLogin
        })
    }

    /**
     * User selector.
     */
    fun selectorUser(): LiveData<GBClassicUserV3?> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.getStateLiveData()) { userInfoState ->
            userInfoState.user
        })
    }

    /**
     * User avatar selector.
     */
    fun selectorUserAvatar(): LiveData<GBMedia?> {
        // Emits null while no user is set, and a new value only when the picture differs by equals
        // from the last one emitted.
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.getStateLiveData()) { userInfoState ->
            userInfoState.user?.picture
        })
    }

    /**
     * Data selector of User's state.
     */
    fun getStateData() : UserInfoState?
    {
        return UserV3StoreManagement.getStateData()
    }

    /**
     * Data selector of User's login status.
     */
    fun getIsLoggedIn() : Boolean? {
        // Compares a nullable event type, so a missing state gives false rather than null.
        return getStateData()?.userEventType == GBApiUserHelper.UserEventType.LOGGEDIN
    }

    /**
     * Data selector of User's event type.
     */
    fun getUserEventType() : GBApiUserHelper.UserEventType?
    {
        return getStateData()?.userEventType
    }

    /**
     * Data selector of User's HasskippedLogin status.
     */
    fun getHasSkippedLogin() : Boolean?
    {
        return getStateData()?.hasSkippedLogin
    }

    /**
     * Data selector of User's info.
     */
    fun getUser() : GBClassicUserV3?
    {
        return getStateData()?.user
    }

    /**
     * Data selector of subscriptions.
     */
    fun getUserSubscriptions() : ArrayList<String>?
    {
        return getStateData()?.subscriptions
    }

    /**
     * Data selector of subscribed user.
     */
    fun isUserSubscribed() : Boolean
    {
        // False for both a null list and an empty one; any single entry counts as subscribed.
        return !(getUserSubscriptions().isNullOrEmpty())
    }

    /*
     * Data selector to check if user is premier access based on its subscription
     */
    fun getHasPremiumAccess(item: GBItem): Boolean {
        val proIds = item.availableSubscriptions
        // An item with no subscription ids (null or empty) is judged only by isFullVersion. For
        // example, empty ids with isFullVersion true give true even for a user with no
        // subscriptions.
        return if (proIds.isNullOrEmpty()) {
            // If no subscription defined, fall back on the item's full version flag
            item.isFullVersion
        } else {
            // Otherwise the user's current list, possibly null, and the item's ids go to
            // SubscriptionUtils.areSubscriptionsMatching, which decides the result.
            SubscriptionUtils.areSubscriptionsMatching(
                this.getUserSubscriptions(),
                proIds.toList()
            )
        }
    }

    /**
     * UserSubscriptions selector.
     */
    fun selectorGetUserSubscriptions(): LiveData<ArrayList<String>?> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.getStateLiveData()) { userInfo ->
            userInfo.subscriptions
        })
    }

    fun selectorIsUserSubscribed(): LiveData<Boolean> {
        // Unlike isUserSubscribed, this counts from the state stream and emits only when the
        // subscribed/unsubscribed answer flips.
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.getStateLiveData()) { userInfo ->
            userInfo.subscriptions.size > 0
        })
    }

    fun isCachedUserSubscribed(): Boolean {
        // True when Utils.isStringValid accepts the cached anonymous JWT text, or when the user
        // cache holds a non-empty list under USER_SUBS_INFO; the cache object is read twice, once
        // for the null check and once for the emptiness check.
        return Utils.isStringValid(JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_ANONYMOUS_FILE))
                ||
                (UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) != null
                        && (UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) as ArrayList<String>).isNotEmpty()
                        )
    }

    fun onGetUserDetailsResponseDispatched() : LiveData<Boolean> {
        // Emits true when the last dispatched action is the API response for GetUserDetails and
        // false for any other action; distinctUntilChanged turns two such responses in a row into
        // a single true.
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.onActionDispatched()) { action ->
            action is Actions.OnAPIResponse && action.apiRequestType == APIRequestType.GetUserDetails
        })
    }

}

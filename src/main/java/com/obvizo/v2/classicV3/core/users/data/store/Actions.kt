/*
 * Actions of the user store: user and subscription changes reduced into UserInfoState, loading and
 * moving the user cache, and users API requests whose effects end with OnAPIResponse.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

import org.json.JSONObject

/** One per users API effect, named in OnAPIResponse. */
enum class APIRequestType {
    /**
     * DeleteUserPhoto is the type reported by the DeletePhoto action's effect.
     */
    Login, Logout, Register, Delete, UpdateUserPhoto, DeleteUserPhoto, StartResetPassword, ResetPassword,
    UpdatePushToken, DeletePushToken, GetUserDetails, UpdateUserDetails, ChangePassword
}

sealed class Actions : BaseActionStore {
    /**
     * Its side effect writes the reduced state's user to the cache, or removes the cached entry
     * when that user is null.
     */
    class InitializeUser(val user: GBClassicUserV3?) : Actions()
    class ClearUser : Actions()
    /**
     * Dispatched with the user object of each API answer; its effect saves the reduced user.
     */
    class UpdateUserInfo(val userInfo: JSONObject) : Actions()
    class UpdateUserEventType(val userEventType: GBApiUserHelper.UserEventType?) : Actions()
    class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : Actions()
    class doUpdateAvatar(val userAvatar: GBMedia?) : Actions()
    /**
     * Its effect brings back a cached user as logged in, then loads the cached subscriptions.
     */
    class LoadUserFromCache : Actions()
    class ResetStore : Actions()
    /** Moves the user cache under another sandbox folder. */
    class UpdateCachePathAction(val sandboxDirPrefix: String) : Actions()

    /**
     * The effects of these four write the reduced state's subscriptions to the cache;
     * LoadSubscriptionsCache only reads it.
     */
    class AddSubscription(val subscriptionId: String) : Actions()
    class AddSubscriptions(val subscriptionsIds: List<String>) : Actions()
    class SetSubscriptions(val subscriptionsIds: List<String>) : Actions()
    class LoadSubscriptionsCache : Actions()
    class ClearSubscriptions : Actions()

    // Users API requests
    class Login(val email: String, val password: String) : Actions()
    /**
     * Its effect reports LOGGEDOUT when an answer comes back.
     */
    class Logout : Actions()
    class Register(val email: String, val password: String, val firstName: String, val lastName: String) : Actions()
    /**
     * Deleting the account reports LOGGEDOUT too.
     */
    class Delete : Actions()
    /** photo: the image, Base64-encoded. */
    class UpdateUserPhoto(val photo: String) : Actions()
    class DeletePhoto : Actions()
    class StartResetPassword(val email: String) : Actions()
    /** code: the one the reset mail carries. */
    class ResetPassword(val email: String, val code: String, val newPassword: String) : Actions()
    class UpdatePushToken(val pushToken: String) : Actions()
    class DeletePushToken : Actions()
    class GetUserDetails : Actions()
    class UpdateUserDetails(val firstName: String, val lastName: String) : Actions()
    class ChangePassword(val oldPassword: String, val newPassword: String) : Actions()

    /** Dispatched when a users API request has been answered, or refused. */
    class OnAPIResponse(val apiRequestType: APIRequestType, val isSuccess: Boolean) : Actions()
}

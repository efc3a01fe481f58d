/*
 * Users API effects built on one base: each subclass names its request type, HTTP method, path,
 * the event type to report on an answer, and how to build the JSON body from its action. The base
 * sends the request on an IO coroutine, then dispatches the results from that thread, and
 * dispatchAsyncAction posts them to the main thread.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.io.IOException

/**
 * The one path of the users API effects: the request goes with the session token, off the main
 * thread. An answer brings the token, user, subscriptions and event type it holds into the store;
 * a refused request changes nothing. OnAPIResponse follows either way.
 */
abstract class UserApiEffect<A : Actions>(
    private val requestType: APIRequestType,
    private val method: String,
    private val path: String,
    private val eventType: UserEventType? = null,
    private val body: (A) -> JSONObject? = { null }
) : BaseSideEffect<A, UserInfoState>() {

    override fun execute(action: A, store: BaseStoreManagement<UserInfoState, *>) {
        // A new scope per call with no parent job, so the request is not cancelled when the screen
        // that asked goes away.
        CoroutineScope(Dispatchers.IO).launch {
            val tokens = JWTStoreManagement.mJWTokenCache
            val answer = try {
                // The stored user token goes with each request; effects without a body pass null.
                DataManager.requestSync(method, path, body(action), tokens.getText(JWTStoreManagement.JWT_USER_FILE))
            } catch (e: IOException) {
                null
            }
            if (answer != null) {
                val token = answer.optString("token")
                // A token is stored only when it passes isStringValid; otherwise the previous
                // token stays.
                if (Utils.isStringValid(token)) tokens.putText(JWTStoreManagement.JWT_USER_FILE, token)
                // Each part is dispatched only when present, so an answer holding only a token
                // changes just the token.
                answer.optJSONObject("user")?.let { store.dispatchAsyncAction(Actions.UpdateUserInfo(it)) }
                // Example: a subscriptions array ["a","b"] dispatches SetSubscriptions with the
                // list a, b.
                answer.optJSONArray("subscriptions")?.let { ids ->
                    store.dispatchAsyncAction(Actions.SetSubscriptions(List(ids.length()) { ids.getString(it) }))
                }
                // Dispatched after user and subscriptions, so an observer of the event sees them
                // already reduced.
                eventType?.let { store.dispatchAsyncAction(Actions.UpdateUserEventType(it)) }
            }
            // isSuccess means only that an answer came back; its content is not checked.
            store.dispatchAsyncAction(Actions.OnAPIResponse(requestType, answer != null))
        }
    }
}

/**
 * Builds a flat object of string fields, e.g. json("email" to e) gives {"email": e}.
 */
private fun json(vararg fields: Pair<String, String>) = JSONObject(mapOf(*fields))

/**
 * Register passes no event type, so a registration answer sets no user event.
 */
class LoginEffect : UserApiEffect<Actions.Login>(APIRequestType.Login, "POST", "/users/login", UserEventType.LOGGEDIN,
    { json("email" to it.email, "password" to it.password) })

class LogoutEffect : UserApiEffect<Actions.Logout>(APIRequestType.Logout, "POST", "/users/logout", UserEventType.LOGGEDOUT)

class RegisterEffect : UserApiEffect<Actions.Register>(APIRequestType.Register, "POST", "/users/register",
    body = { json("email" to it.email, "password" to it.password, "firstName" to it.firstName, "lastName" to it.lastName) })

class DeleteEffect : UserApiEffect<Actions.Delete>(APIRequestType.Delete, "DELETE", "/users/me", UserEventType.LOGGEDOUT)

class UpdateUserPhotoEffect : UserApiEffect<Actions.UpdateUserPhoto>(APIRequestType.UpdateUserPhoto, "PUT", "/users/me/photo",
    body = { json("photo" to it.photo) })

class DeleteUserPhotoEffect : UserApiEffect<Actions.DeletePhoto>(APIRequestType.DeleteUserPhoto, "DELETE", "/users/me/photo")

class StartResetPasswordEffect : UserApiEffect<Actions.StartResetPassword>(APIRequestType.StartResetPassword, "POST", "/users/password/reset/start",
    body = { json("email" to it.email) })

/**
 * The new password is sent under the key password.
 */
class ResetPasswordEffect : UserApiEffect<Actions.ResetPassword>(APIRequestType.ResetPassword, "POST", "/users/password/reset",
    body = { json("email" to it.email, "code" to it.code, "password" to it.newPassword) })

class UpdatePushTokenEffect : UserApiEffect<Actions.UpdatePushToken>(APIRequestType.UpdatePushToken, "PUT", "/users/me/pushtoken",
    body = { json("pushToken" to it.pushToken) })

class DeletePushTokenEffect : UserApiEffect<Actions.DeletePushToken>(APIRequestType.DeletePushToken, "DELETE", "/users/me/pushtoken")

/**
 * A GET with no body; the user and subscriptions in its answer refresh the store.
 */
class GetUserDetailsEffect : UserApiEffect<Actions.GetUserDetails>(APIRequestType.GetUserDetails, "GET", "/users/me")

class UpdateUserDetailsEffect : UserApiEffect<Actions.UpdateUserDetails>(APIRequestType.UpdateUserDetails, "PUT", "/users/me",
    body = { json("firstName" to it.firstName, "lastName" to it.lastName) })

class ChangePasswordEffect : UserApiEffect<Actions.ChangePassword>(APIRequestType.ChangePassword, "PUT", "/users/me/password",
    body = { json("oldPassword" to it.oldPassword, "password" to it.newPassword) })

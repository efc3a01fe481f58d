/*
 * Exercises UserV3StoreManagement against the backend stub: registration, login, profile and
 * password changes, logout, restoring from cache and premium access checks. Actions go through
 * dispatchAsyncAction. An observer on onActionDispatched records each OnAPIResponse, so request()
 * can wait for the one that matches its request type. setUp points the store at the sandbox,
 * resets it and deletes any saved token, and tearDown removes the observer so recordings do not
 * build up across tests.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import android.os.Looper
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.stubs.backend.BackendStub
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType
import com.obvizo.v2.startBackend
import com.obvizo.v2.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserV3StoreManagementTest {

    private lateinit var stub: BackendStub
    /**
     * Filled by recorder and cleared at the start of each request; only OnAPIResponse actions are
     * kept.
     */
    private val responses = mutableListOf<Actions.OnAPIResponse>()
    private val recorder = Observer<BaseActionStore> { if (it is Actions.OnAPIResponse) responses.add(it) }
    /**
     * These are getters, so each read goes back to the store rather than holding a reference taken
     * at construction.
     */
    private val selector get() = UserV3StoreManagement.getSelectorStore()
    private val cache get() = UserV3StoreManagement.mUserInfoCache

    private fun dispatch(action: Actions) {
        UserV3StoreManagement.dispatchAsyncAction(action)
        // Running the main looper applies the work the dispatch posted before the caller reads any
        // state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Dispatches an API action as a screen would and waits for its OnAPIResponse. */
    private fun request(action: Actions, type: APIRequestType): Boolean {
        responses.clear()
        dispatch(action)
        // The response arrives only after the backend call, hence the wait; single() then requires
        // that exactly one response was recorded for this action.
        waitUntil { responses.any { it.apiRequestType == type } }
        return responses.single().isSuccess
    }

    private fun signIn() {
        assertTrue(request(Actions.Register("ann@example.com", "secret", "Ann", "Lee"), APIRequestType.Register))
        // The subscription is added on the stub between register and login, so it can reach the
        // store only through the login response.
        stub.users.addSubscription("ann@example.com", "gold")
        assertTrue(request(Actions.Login("ann@example.com", "secret"), APIRequestType.Login))
    }

    @Before
    fun setUp() {
        stub = startBackend()
        // The first use starts the store: its observers and cache load are posted to the main looper.
        dispatch(Actions.UpdateCachePathAction(GBApplication.getSandboxDirPrefix()))
        dispatch(Actions.ResetStore())
        // Deletes any token file left by an earlier test, because these tests assert that no token
        // is present after a failed login and after logout.
        JWTStoreManagement.mJWTokenCache.remove(JWTStoreManagement.JWT_USER_FILE)
        UserV3StoreManagement.onActionDispatched().observeForever(recorder)
    }

    @After
    fun tearDown() {
        UserV3StoreManagement.onActionDispatched().removeObserver(recorder)
        stub.stop()
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneLogsIn() {
        assertTrue(request(Actions.Register("ann@example.com", "secret", "Ann", "Lee"), APIRequestType.Register))
        stub.users.addSubscription("ann@example.com", "gold")

        // A refused login must leave the store logged out, with no user and no saved token.
        assertFalse(request(Actions.Login("ann@example.com", "wrong"), APIRequestType.Login))
        assertFalse(selector.getIsLoggedIn()!!)
        assertNull(selector.getUser())
        assertNull(JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_USER_FILE))

        assertTrue(request(Actions.Login("ann@example.com", "secret"), APIRequestType.Login))
        assertEquals(UserEventType.LOGGEDIN, selector.getUserEventType())
        assertEquals("Ann Lee", selector.getUser()!!.displayName)
        assertEquals(listOf("gold"), selector.getUserSubscriptions())
        // The empty observer keeps the LiveData active, so its value is set before it is read.
        val subscribed = selector.selectorIsUserSubscribed().also { it.observeForever {} }
        assertTrue(subscribed.value!!)
        assertTrue(selector.isCachedUserSubscribed())
        // The cache holds the user as JSON text under USERV3_INFO, written on login.
        assertEquals("ann@example.com", JSONObject(cache.getText(UserV3StoreManagement.USERV3_INFO)).getString("email"))
    }

    @Test
    fun aProfileChangeUpdatesTheUserAndARefusedOneChangesNothing() {
        signIn()
        // Both updates must succeed before the user is checked, so the display name and picture
        // reflect what the backend returned.
        assertTrue(request(Actions.UpdateUserDetails("Ann", "Smith"), APIRequestType.UpdateUserDetails))
        assertTrue(request(Actions.UpdateUserPhoto("iVBORw0KGgo="), APIRequestType.UpdateUserPhoto))
        assertEquals("Ann Smith", selector.getUser()!!.displayName)
        assertTrue(selector.getUser()!!.picture != null)

        // A wrong current password is refused and leaves the profile unchanged; the right one is
        // then accepted.
        assertFalse(request(Actions.ChangePassword("wrong", "new"), APIRequestType.ChangePassword))
        assertEquals("Ann Smith", selector.getUser()!!.displayName)
        assertTrue(request(Actions.ChangePassword("secret", "new"), APIRequestType.ChangePassword))
    }

    @Test
    fun logoutClearsTheStateTheCachesAndTheSession() {
        signIn()
        assertTrue(request(Actions.Logout(), APIRequestType.Logout))
        // The LOGGEDOUT observer clears the user off the main thread.
        waitUntil { selector.getUser() == null && selector.getUserSubscriptions()!!.isEmpty() }

        assertEquals(UserEventType.LOGGEDOUT, selector.getUserEventType())
        assertNull(cache.getText(UserV3StoreManagement.USERV3_INFO))
        assertFalse(selector.isCachedUserSubscribed())
        assertNull(JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_USER_FILE))
        // With the session gone, fetching details fails and no user comes back.
        assertFalse(request(Actions.GetUserDetails(), APIRequestType.GetUserDetails))
        assertNull(selector.getUser())
    }

    @Test
    fun aCachedUserAndSubscriptionsComeBackInClassicV3Mode() {
        // Restoring from cache is tested only in classic V3 mode, and this assertion makes that
        // precondition explicit.
        assertTrue(GBApiUserHelper.isClassicV3())
        // The cache is seeded directly, the user as JSON text and the subscriptions as a
        // serialized list, with no login.
        cache.putText(UserV3StoreManagement.USERV3_INFO, """{"id":"7","email":"bo@example.com"}""")
        cache.putObject(UserV3StoreManagement.USER_SUBS_INFO, arrayListOf("gold"))

        dispatch(Actions.LoadUserFromCache())

        assertEquals("bo@example.com", selector.getUser()!!.email)
        assertTrue(selector.getIsLoggedIn()!!)
        assertEquals(listOf("gold"), selector.getUserSubscriptions())
    }

    @Test
    fun premiumAccessFollowsTheItemsSubscriptionsOrItsFullVersionFlag() {
        // The item lists gold and silver and is also marked as full version, yet access is refused
        // without a matching subscription, so a present subscription list decides access.
        val gated = GBItem(JSONObject("""{"availableSubscriptions":["gold","silver"],"isFullVersion":true}"""))
        assertFalse(selector.getHasPremiumAccess(gated))
        dispatch(Actions.AddSubscription("silver"))
        assertTrue(selector.getHasPremiumAccess(gated))

        // With no subscription list the full-version flag alone grants access; with neither,
        // access is refused.
        assertTrue(selector.getHasPremiumAccess(GBItem(JSONObject("""{"isFullVersion":true}"""))))
        assertFalse(selector.getHasPremiumAccess(GBItem(JSONObject("{}"))))
    }
}

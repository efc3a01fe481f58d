/*
 * Robolectric tests for PluginUserHelper, which answers a plugin's request for the current user
 * through OnGetUserInfo. Each test starts the backend stub and resets the users store and the
 * cached user token. It also clears the classic user and the customer, then records every store
 * action and every UserResult in one list, in arrival order. That shared order lets a test check
 * what the helper dispatched before it answered. The cases cover a classic user (api_version 1), a
 * customer (2, unless a classic user is also set), a V3 user (3, after its details are fetched),
 * the shorter getUserJson form, and nobody signed in.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.stubs.backend.BackendStub
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.html.helpers.PluginUserHelper.Companion.OnGetUserInfo
import com.obvizo.v2.core.html.helpers.PluginUserHelper.UserResult
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBClassicUser
import com.obvizo.v2.core.users.data.GBCustomer
import com.obvizo.v2.data.Settings
import com.obvizo.v2.startBackend
import com.obvizo.v2.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PluginUserHelperTest {

    private lateinit var stub: BackendStub
    private lateinit var activity: Activity
    /** The store's actions and the plugin's answers, in the order they came. */
    private val events = CopyOnWriteArrayList<Any>()
    private val recorder = Observer<BaseActionStore> { events.add(it) }
    private val listener = object : OnGetUserInfo {
        override fun getUserInfo(userResult: UserResult) { events.add(userResult) }
    }

    /** Asks as the plugin's JavaScript bridge does and waits for the answer. */
    private fun currentUser(): UserResult {
        // The JSON names the two callbacks; UserResult.callback carries back the one the helper
        // chose.
        PluginUserHelper.getCurrentUser(activity, """{"successCallback":"onUser","errorCallback":"onNoUser"}""", listener)
        waitUntil { events.any { it is UserResult } }
        // single() also fails if the helper answered more than once.
        return events.filterIsInstance<UserResult>().single()
    }

    private fun request(action: Actions, type: APIRequestType) {
        UserV3StoreManagement.dispatchAsyncAction(action)
        waitUntil { events.any { it is Actions.OnAPIResponse && it.apiRequestType == type } }
        // Exactly one answer of that type must have come, and it must be a success.
        assertTrue(events.filterIsInstance<Actions.OnAPIResponse>().single { it.apiRequestType == type }.isSuccess)
    }

    @Before
    fun setUp() {
        stub = startBackend()
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateCachePathAction(GBApplication.getSandboxDirPrefix()))
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetStore())
        shadowOf(Looper.getMainLooper()).idle()
        // Drops the cached user token, so no token cached in an earlier test is left in the cache.
        JWTStoreManagement.mJWTokenCache.remove(JWTStoreManagement.JWT_USER_FILE)
        // Recording starts after the reset, so the reset's own actions never appear in events.
        UserV3StoreManagement.onActionDispatched().observeForever(recorder)
        GBAppUser.instance().classicUser = null
        GBAppUser.instance().customer = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // The store outlives the test, so its observer is removed here.
        UserV3StoreManagement.onActionDispatched().removeObserver(recorder)
        stub.stop()
    }

    @Test
    fun aClassicUserGivesVersion1WithTheSocialAccountsItHas() {
        // The classic user's fields are renamed in the answer: displayName becomes username,
        // attribs becomes custom_attribs and geoloc becomes coordinates.
        GBAppUser.instance().classicUser = GBClassicUser(JSONObject("""{"id":"12","login":"ann","email":"ann@example.com",
            "displayName":"Ann L.","socialAccounts":{"facebook":"https://facebook.example/ann"},"groups":["staff"],
            "attribs":{"team":"blue"},"geoloc":{"lat":48.8,"lng":2.3}}"""))

        val result = currentUser()

        assertEquals("onUser", result.callback)
        val json = result.jsonResponse
        assertEquals(1, json.getInt("api_version"))
        assertEquals("12", json.getString("id"))
        assertEquals("ann", json.getString("login"))
        assertEquals("Ann L.", json.getString("username"))
        // A classic user with no location gives an empty string, not a missing key.
        assertEquals("", json.getString("location"))
        // JSONObject.toString escapes each slash as \/, hence the escaped URL.
        assertEquals("""{"facebook":"https:\/\/facebook.example\/ann"}""", json.getJSONObject("social_accounts").toString())
        assertEquals("staff", json.getJSONArray("groups").getString(0))
        assertEquals("blue", json.getJSONObject("custom_attribs").getString("team"))
        assertEquals(48.8, json.getJSONObject("coordinates").getDouble("lat"), 0.0)
    }

    @Test
    fun aCustomerGivesVersion2UnlessAClassicUserIsSignedInToo() {
        // The birthday is in milliseconds: 639446400000 ms is 7401 days after 1970-01-01. That is
        // 7305 days to 1990-01-01 plus 96, so 7 April 1990.
        GBAppUser.instance().customer = GBCustomer(JSONObject("""{"id":"c3","email":"bo@example.com","firstName":"Bo",
            "lastName":"Ek","birthday":639446400000,"addresses":[{"id":"a1"}],"defaultAddress":"a1"}"""))

        val json = currentUser().jsonResponse

        assertEquals(2, json.getInt("api_version"))
        assertEquals("c3", json.getString("id"))
        assertEquals("bo@example.com", json.getString("login"))
        assertEquals("1990-04-07", json.getString("birthday"))
        // A customer with no phone gives an empty string.
        assertEquals("", json.getString("phone"))
        assertEquals("a1", json.getJSONArray("addresses").getJSONObject(0).getString("id"))
        assertEquals("a1", json.getString("default_shipping_address_id"))

        // Clearing events makes the second currentUser() wait for a new answer instead of finding
        // the first one.
        events.clear()
        GBAppUser.instance().classicUser = GBClassicUser(JSONObject("""{"id":"12"}"""))
        // With both kinds signed in, the classic user's version 1 wins.
        assertEquals(1, currentUser().jsonResponse.getInt("api_version"))
    }

    @Test
    fun aV3UsersDetailsAreAskedOfTheBackendBeforeItsJsonIsGiven() {
        request(Actions.Register("cy@example.com", "secret", "Cy", "Ho"), APIRequestType.Register)
        // The stub now lists a "gold" subscription for this email, which shows up as an access
        // level below.
        stub.users.addSubscription("cy@example.com", "gold")
        request(Actions.Login("cy@example.com", "secret"), APIRequestType.Login)
        request(Actions.UpdateUserPhoto("iVBORw0KGgo="), APIRequestType.UpdateUserPhoto)
        // Only the actions caused by currentUser() are kept from here on.
        events.clear()

        val result = currentUser()

        // GetUserDetails must come before the answer; if it is missing, indexOfFirst gives -1 and
        // falls outside the range.
        assertTrue(events.indexOfFirst { it is Actions.GetUserDetails } in 0 until events.indexOf(result))
        // The backend's reply to the details request can come after the plugin's answer, so it is
        // waited for separately.
        waitUntil { events.any { it is Actions.OnAPIResponse } }
        assertTrue((events.single { it is Actions.OnAPIResponse } as Actions.OnAPIResponse).isSuccess)
        val json = result.jsonResponse
        assertEquals(3, json.getInt("api_version"))
        assertEquals("cy@example.com", json.getString("login"))
        assertEquals("Ho", json.getString("last_name"))
        assertEquals("gold", json.getJSONArray("access_levels").getString(0))
        // The picture is asked at a quarter of the screen width; on a 1080 px wide screen, that is
        // width=270.
        val width = GBApplication.getAppResources().displayMetrics.widthPixels / 4
        assertTrue(json.getString("picture_url").endsWith("format=portrait&width=$width"))

        // The shorter form, as classic V3 is the app's account kind
        val short = PluginUserHelper.getUserJson()
        // The shorter form has exactly these five keys.
        assertEquals(listOf("displayName", "email", "photoUrl", "userId", "userName"), short.keys().asSequence().sorted().toList())
        assertEquals("Cy Ho", short.getString("displayName"))
        assertEquals(json.getString("picture_url"), short.getString("photoUrl"))
    }

    @Test
    fun theShorterFormOfAClassicUserListsItsSocialAccountsAsAnObject() {
        (Settings::class.java.getDeclaredField("sRoot").apply { isAccessible = true }.get(null) as JSONObject).put("userClassicv3", false)
        GBAppUser.instance().classicUser = GBClassicUser(JSONObject("""{"id":"12","socialAccounts":{"facebook":"https://facebook.example/ann"}}"""))

        val json = PluginUserHelper.getUserJson()

        assertEquals("""{"facebook":"https:\/\/facebook.example\/ann"}""", json.getJSONObject("socialAccounts").toString())
    }

    @Test
    fun nobodySignedInGivesCode1OnTheErrorCallbackAtOnce() {
        // There is no wait: with nobody signed in, the answer is already recorded when the call
        // returns.
        PluginUserHelper.getCurrentUser(activity, """{"successCallback":"onUser","errorCallback":"onNoUser"}""", listener)

        val result = events.filterIsInstance<UserResult>().single()
        assertEquals("onNoUser", result.callback)
        assertEquals(1, result.jsonResponse.getInt("code"))
        // The error answer leaves no V3 user counted as valid.
        assertFalse(GBAppUser.instance().isValidClassicUserV3)
    }
}

/*
 * Serialises the signed-in user into JSON for HTML plugins and delivers it with a callback name.
 * Classic, customer and classic V3 accounts each have a builder tagged with api_version 1, 2 or 3,
 * and getUserJson emits a flatter shape for V3 or classic users. getCurrentUser picks a builder
 * from whichever account type GBAppUser reports as valid and passes a UserResult, holding the JSON
 * and the success or error callback name, to an OnGetUserInfo receiver. Each builder catches
 * JSONException, prints it and returns whatever keys were already written.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.html.utils.PluginUtils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBClassicUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class PluginUserHelper {

    companion object {

            /**
             * Chooses the shape by GBApiUserHelper.isClassicV3 rather than by which user is valid.
             * The V3 branch writes five keys; the classic branch writes eleven, adding name,
             * location, description, socialAccounts, attribs and groups.
             */
            fun getUserJson(): JSONObject {
                val user = JSONObject()
                if (GBApiUserHelper.isClassicV3()) {
                    val userV3 = GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.classicUserV3
                    try {

                        user.put("userId", userV3.id)
                        // With no picture the value is null, and org.json's put with a null value
                        // removes the key, so photoUrl is absent rather than empty;
                        // getClassicV3UserJSON puts an empty string instead.
                        user.put("photoUrl", userV3.picture?.getMediaUrl(ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH))
                        user.put("email", PluginUtils.refactJsonValueString(userV3.email))
                        // userName here holds the first name, not a login.
                        user.put("userName", PluginUtils.refactJsonValueString(userV3.firstName))
                        user.put("displayName", PluginUtils.refactJsonValueString(userV3.displayName))

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    val classicUser: GBClassicUser = GBAppUser.instance().classicUser
                    try {
                        user.put("userId", GBAppUser.instance().userId)
                        user.put("userName", PluginUtils.refactJsonValueString(classicUser.login))
                        user.put("displayName", PluginUtils.refactJsonValueString(classicUser.displayName))
                        user.put("name", PluginUtils.refactJsonValueString(classicUser.name))
                        user.put("photoUrl", classicUser.profilePictureUrl)
                        user.put("email", GBAppUser.instance().email)
                        user.put("location", PluginUtils.refactJsonValueString(classicUser.location))
                        // The description passes through both helpers: the value refactor first,
                        // then the escaping.
                        user.put("description", PluginUtils.refractJsonWithEscape(PluginUtils.refactJsonValueString(classicUser.description)))
                        // Social slots come from the profile section's settings, one type per
                        // index from 0 to count - 1; a count of 0 leaves socialAccounts as an
                        // empty object.
                        val nbSocial = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())
                        val socialUrls = HashMap<String, String>()
                        for (i in 0 until nbSocial) {
                            val gBsettingsSectionsSocialType = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                            // Only types with a non-null URL for this user are kept, and they are
                            // stored escaped; a type listed twice ends up as one entry because it
                            // is the map key.
                            if (Utils.isStringNonNull(classicUser.getAccountUrlWithSocialService(gBsettingsSectionsSocialType))) {
                                socialUrls[gBsettingsSectionsSocialType] = PluginUtils.refractJsonWithEscape(classicUser.getAccountUrlWithSocialService(gBsettingsSectionsSocialType))
                            }
                        }
                        user.put("socialAccounts", JSONObject(socialUrls))
                        user.put("attribs", classicUser.internAttribsJson)
                        user.put("groups", classicUser.groupsJson)


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                return user
            }

            /**
             * The api_version 1 shape uses snake_case keys, takes coordinates from the user's
             * geolocation JSON and stores social URLs as returned, without the escaping that
             * getUserJson applies.
             */
            fun getClassicUserJSON() : JSONObject {
                val bridge = GBAppUser.instance().classicUser
                val user = JSONObject()
                try {
                    user.put("id", GBAppUser.instance().userId)
                    user.put("api_version", 1)
                    user.put("login", PluginUtils.refactJsonValueString(bridge.login))
                    user.put("email", GBAppUser.instance().email)
                    user.put("username", PluginUtils.refactJsonValueString(bridge.displayName))
                    user.put("picture_url", bridge.profilePictureUrl)
                    user.put("description", PluginUtils.refactJsonValueString(bridge.description))
                    user.put("location", PluginUtils.refactJsonValueString(bridge.location))
                    user.put("coordinates", bridge.gelocJson)
                    val nbSocial = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())
                    val socialUrls = JSONObject()
                    for (i in 0 until nbSocial) {
                        val gBsettingsSectionsSocialType = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                        if (Utils.isStringNonNull(bridge.getAccountUrlWithSocialService(gBsettingsSectionsSocialType))) {
                            socialUrls.put(gBsettingsSectionsSocialType, bridge.getAccountUrlWithSocialService(gBsettingsSectionsSocialType))
                        }
                    }
                    user.put("groups", bridge.groupsJson)
                    user.put("social_accounts", socialUrls)
                    user.put("custom_attribs", bridge.internAttribsJson)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return user
            }

            /**
             * In the api_version 2 shape for customers, login and email both carry the customer
             * email, and one default address id fills both the billing and the shipping entry.
             */
            fun getCustomerUserJSON()  : JSONObject{
                val bridge = GBAppUser.instance().customer
                val user = JSONObject()
                try {
                    user.put("id", GBAppUser.instance().userId)
                    user.put("api_version", 2)
                    user.put("login", PluginUtils.refactJsonValueString(bridge.email))
                    user.put("email", PluginUtils.refactJsonValueString(bridge.email))
                    user.put("first_name", PluginUtils.refactJsonValueString(bridge.firstName))
                    user.put("last_name", PluginUtils.refactJsonValueString(bridge.lastName))
                    user.put("phone", PluginUtils.refactJsonValueString(bridge.phone))
                    // The birthday is formatted with a year-month-day pattern before the value
                    // refactor.
                    user.put("birthday", PluginUtils.refactJsonValueString(bridge.getFormattedBday("yyyy-MM-dd")))
                    user.put("addresses", bridge.userAddressesJSON)
                    user.put("default_billing_address_id", bridge.defaultAddress)
                    user.put("default_shipping_address_id", bridge.defaultAddress)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return user
            }

            /**
             * In the api_version 3 shape, id still comes from GBAppUser rather than from the V3
             * user object, and login repeats the email.
             */
            fun getClassicV3UserJSON() : JSONObject {
                val bridge = GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.classicUserV3
                val user = JSONObject()
                try {
                    user.put("id", GBAppUser.instance().userId)
                    user.put("api_version", 3)
                    user.put("login", PluginUtils.refactJsonValueString(bridge.email))
                    user.put("email", PluginUtils.refactJsonValueString(bridge.email))
                    user.put("first_name", PluginUtils.refactJsonValueString(bridge.firstName))
                    user.put("last_name", PluginUtils.refactJsonValueString(bridge.lastName))
                    // A missing picture gives an empty string, so picture_url is always present.
                    user.put("picture_url", if (bridge.picture != null) bridge.picture!!.getMediaUrl(ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH) else "")
                    user.put("access_levels", bridge.accessLevelsJSON)
                    user.put("access_levels_renew_date", PluginUtils.refactJsonValueString(bridge.accessLevelsRenewDate))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return user
            }

            /**
             * Reads both callback names from params, then answers once through userInfo. Classic
             * and customer results are built and delivered on an IO coroutine, so the receiver
             * runs off the main thread. V3 delivery is posted to the UI thread, and the no-user
             * reply goes out synchronously on the calling thread.
             */
            fun getCurrentUser(activity: Activity, params: String, userInfo: OnGetUserInfo) {
                val successCallback = PluginUtils.getStringFromParams(params, "successCallback")
                val errorCallback = PluginUtils.getStringFromParams(params, "errorCallback")
                // Check order sets precedence: a valid classic user wins over a customer, and a
                // customer wins over a V3 user.
                if (GBAppUser.instance().isValidClassicUser) {
                    CoroutineScope(Dispatchers.IO).launch {
                        userInfo.getUserInfo(UserResult(getClassicUserJSON(), successCallback))
                    }
                } else if (GBAppUser.instance().isValidCustomer) {
                    CoroutineScope(Dispatchers.IO).launch {
                        userInfo.getUserInfo(UserResult(getCustomerUserJSON(), successCallback))
                    }
                } else if (GBAppUser.instance().isValidClassicUserV3) {
                    // The details request is made on the caller's thread before the UI task is
                    // posted; the JSON is read from the V3 user object only when that task runs.
                    GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.getClassicUserV3Details()
                    CoroutineScope(Dispatchers.Main).launch {
                        // Inside a Main coroutine this block is already on the UI thread, and
                        // runOnUiThread then runs it straight away.
                        activity.runOnUiThread {
                            userInfo.getUserInfo(UserResult(getClassicV3UserJSON(), successCallback))
                        }
                    }
                } else {
                    // No logged-in user: answer through the error callback
                    val resultJson = JSONObject()
                    try {
                        // Code 1 with a fixed message is the error reply, and it is the only
                        // branch that uses errorCallback; every other branch uses successCallback.
                        resultJson.put("code", 1)
                        resultJson.put("message", "There's no user logged in the app.")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    userInfo.getUserInfo(UserResult(resultJson, errorCallback))
                }
            }

            /**
             * Receives each UserResult and must cope with being called on a background thread, the
             * UI thread or the caller's thread, depending on the user type.
             */
            interface OnGetUserInfo {
                fun getUserInfo(userResult: UserResult)
            }
    }

    /**
     * Pairs the response JSON with the callback name read from params; the defaults give an empty
     * object and an empty name.
     */
    data class UserResult(val jsonResponse: JSONObject = JSONObject(), val callback: String = "")
}

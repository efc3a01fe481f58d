/*
 * State of the user store: the user or null, the last user event, whether login was skipped, and
 * the subscription ids, empty by default.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

import java.util.ArrayList

data class UserInfoState(
    val user: GBClassicUserV3? = null,
    val userEventType: GBApiUserHelper.UserEventType? = null,
    val hasSkippedLogin: Boolean = false,
    val subscriptions: ArrayList<String> = arrayListOf()
)

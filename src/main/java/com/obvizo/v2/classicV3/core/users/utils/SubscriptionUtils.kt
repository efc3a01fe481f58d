package com.obvizo.v2.classicV3.core.users.utils

/**
 * Null user subscriptions count as empty and never match; an empty ids list never matches either.
 */
object SubscriptionUtils {

    /** True when the user holds at least one of the ids. */
    fun areSubscriptionsMatching(userSubscriptions: List<String>?, ids: List<String>): Boolean =
        userSubscriptions.orEmpty().any { it in ids }
}

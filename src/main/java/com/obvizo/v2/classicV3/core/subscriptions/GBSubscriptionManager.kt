package com.obvizo.v2.classicV3.core.subscriptions

import android.content.Context
import com.obvizo.stubs.billing.BillingClient
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement

/** Subscription purchases through the billing client. */
object GBSubscriptionManager {

    /** A paid purchase adds the product to the user's subscriptions; an unpaid one changes nothing. */
    fun initSubscriptionProcess(context: Context, productId: String) {
        BillingClient.launchPurchase(context, productId) { id, paid ->
            if (paid) UserV3StoreManagement.dispatchAsyncAction(Actions.AddSubscription(id))
        }
    }
}

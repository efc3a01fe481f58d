package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails

object SubscriptionTokenUtils {

    /**
     * Becomes an empty string when the product has no trial: "Free {trial}" gives "Free ".
     */
    const val TRIAL_ABO_TOKEN = "{trial}"
    private const val PRICE_TOKEN = "{price}"
    private const val PERIOD_TOKEN = "{period}"

    /** The text with its tokens replaced by the product's price, period and trial period. */
    fun replaceTokenInSubscriptionString(text: String, product: GBProductDetails): String =
        text.replace(PRICE_TOKEN, product.price).replace(PERIOD_TOKEN, product.period).replace(TRIAL_ABO_TOKEN, product.trialPeriod)
}

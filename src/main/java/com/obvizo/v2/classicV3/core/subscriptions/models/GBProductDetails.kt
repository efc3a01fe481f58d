package com.obvizo.v2.classicV3.core.subscriptions.models

/** A subscription product as the store describes it; trialPeriod is empty when it has no trial. */
class GBProductDetails(val productId: String, val price: String, val period: String, val trialPeriod: String = "")

/*
 * A RelativeLayout for one subscription product cell. Each constructor inflates the same layout
 * into the view itself. initUI then binds the child views to the public fields and styles them
 * from settings. Colours, fonts and the button style are keyed by the product's settings id. Shape
 * and shadow come from global settings, so every cell shares them.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.SubscriptionShape

class ProductSubscriptionView : RelativeLayout {

    /**
     * Corner radius in dp for the ROUND shape, converted to pixels where it is used.
     */
    private val ROUND_CORNER_RADIUS = 12

    /**
     * These fields are assigned only in initUI, so reading any of them earlier throws.
     */
    lateinit var mTitle: GBTextView
    lateinit var mDescription: GBTextView
    lateinit var mButton: GBButtonIcon
    lateinit var mViewContainer: RelativeLayout
    lateinit var mProductContainer: RelativeLayout

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.product_subscription_view, this, true)
    }

    fun initUI(productStoreId: String, isHorizontal:Boolean) {

        val appInfo = ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo
        // A product missing from the store, or one whose settings id is null, falls back to
        // productStoreId, so the settings below are then looked up with the store id.
        val productId = appInfo?.products?.get(productStoreId)?.let {
            it.productSettingsId
        }?:productStoreId

        mViewContainer = findViewById(R.id.view_container) as RelativeLayout
        mProductContainer = findViewById(R.id.view_product_container) as RelativeLayout
        mTitle = findViewById(R.id.view_title) as GBTextView
        mDescription = findViewById(R.id.view_description) as GBTextView
        mButton = findViewById(R.id.view_action_button) as GBButtonIcon


        val subscriptionBackgroundColor = Settings.getGbsettingsSubscriptionsBackgroundColor(productId)
        val subscriptionBackgroundColorGradient = Settings.getGbsettingsSubscriptionsBackgroundColorGradient(productId)
        val shape = Settings.getSubscriptionShape(Settings.getGbsettingsSubscriptionShape())

        when (shape) {
            // SHARP and ROUND share the rectangle gradient and differ only in corner radius, 0
            // versus 12dp. ROUNDED uses its own generator. Any other shape leaves the current
            // background untouched.
            SubscriptionShape.SHARP ->
                mProductContainer.background = UiUtils.generateRectangleGradientBackground(subscriptionBackgroundColorGradient, subscriptionBackgroundColor, 0)
            SubscriptionShape.ROUNDED ->
                mProductContainer.background = UiUtils.generateRoundedGradientBackground(subscriptionBackgroundColorGradient, subscriptionBackgroundColor)
            SubscriptionShape.ROUND ->
                mProductContainer.background = UiUtils.generateRectangleGradientBackground(subscriptionBackgroundColorGradient, subscriptionBackgroundColor, UiUtils.convertDpToPixel(ROUND_CORNER_RADIUS))
            else -> {}
        }

        // With the shadow off, the container background is cleared. In a vertical list the
        // indicator then adds a top margin to later cells instead.
        if (Settings.getGbsettingsSubscriptionShadowEnabled())
            when (shape) {
                SubscriptionShape.SHARP -> mViewContainer.setBackgroundResource(R.drawable.shadow_sharp)
                SubscriptionShape.ROUNDED -> mViewContainer.setBackgroundResource(R.drawable.shadow_rounded)
                SubscriptionShape.ROUND -> mViewContainer.setBackgroundResource(R.drawable.shadow_round)
                else -> {}
            }
        else
            mViewContainer.background = null

        // Fonts
        mTitle.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTitleFont(productId))
        mDescription.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTextFont(productId))

        mButton.styleButtonWithLevel(1,Settings.getGbsettingsSubscriptionsActionButton(productId))

        if(isHorizontal){
            // Width is 90% of the screen width, truncated: a 1080-pixel screen gives 972 pixels.
            // It is set only when layout params already exist.
            val viewWidth = (UiUtils.getScreenDimensions(context).x * 0.90).toInt()
            mViewContainer.layoutParams?.width = viewWidth
        }
    }
}

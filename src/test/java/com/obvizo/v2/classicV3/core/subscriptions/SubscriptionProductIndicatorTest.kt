/*
 * Checks the subscription product cards of a landing page list under Robolectric, against a
 * stubbed backend and billing client. Each test builds a real GBRecyclerView whose adapter wraps
 * every product in a SubscriptionProductIndicator, lets the main looper lay the list out, and
 * reads back the resulting ProductSubscriptionView children. Styling keys are written into the
 * Settings root before a list is built, so each list reflects the settings current when it was
 * built. setUp loads the app info with both products from the stub and resets the user store,
 * which the purchase test later reads for the user's subscriptions.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.stubs.backend.BackendStub
import com.obvizo.stubs.billing.BillingClient
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators.SubscriptionProductIndicator
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.AppInfoAction
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.startBackend
import com.obvizo.v2.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class SubscriptionProductIndicatorTest {

    /**
     * Built once per test instance; every call to cards() replaces its content view, so only the
     * latest list is attached.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var stub: BackendStub
    /**
     * Only premium has a trial period, which lets the text test tell the two descriptions apart.
     */
    private val premium = GBProductDetails("obvizo.premium.monthly", "4.99 EUR", "month", "7 days")
    private val basic = GBProductDetails("obvizo.basic.monthly", "1.99 EUR", "month")

    /**
     * Runs every task queued on the main looper; after each dispatch or layout this is needed
     * before results can be read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Resolves a dimension resource to whole pixels for comparison with view paddings and margins.
     */
    private fun px(dimen: Int) = activity.resources.getDimensionPixelSize(dimen)

    /**
     * Reaches the private static sRoot JSON object of Settings by reflection and puts the key into
     * it, so later Settings lookups see the value without any settings load; values stay set for
     * the rest of the test, across loop iterations.
     */
    private fun setting(key: String, value: Any) {
        (Settings::class.java.getDeclaredField("sRoot").apply { isAccessible = true }.get(null) as JSONObject).put(key, value)
    }

    @Before
    fun setUp() {
        // Each test gets its own backend stub, which tearDown stops.
        stub = startBackend()
        stub.appInfo.addProduct(premium.productId, "premium")
        stub.appInfo.addProduct(basic.productId, "basic")
        // The state object from before the dispatch is kept so the wait can tell a fresh state
        // from the old one; the reference check together with at least two products means the load
        // has finished and includes both stubbed products.
        val before = ClassicAppInfoStoreManagement.stateData
        ClassicAppInfoStoreManagement.dispatchAsyncAction(AppInfoAction.LoadAppInfo())
        waitUntil { ClassicAppInfoStoreManagement.stateData !== before && ClassicAppInfoStoreManagement.stateData.appInfo!!.products.size >= 2 }
        // The cache path is set before the reset so the store works in the sandbox directory, and
        // the reset gives the purchase test an empty subscription list to start from.
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateCachePathAction(GBApplication.getSandboxDirPrefix()))
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetStore())
        idle()
    }

    @After
    fun tearDown() = stub.stop()

    /** The cards of a landing page list, as that page fills it. */
    private fun cards(horizontal: Boolean, vararg products: GBProductDetails): List<ProductSubscriptionView> {
        // The same flag sets the layout manager's orientation and is handed to every indicator, so
        // both agree on the list direction.
        val configs = GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL).build()
        // Fills the list the way the landing page does: each product becomes one
        // SubscriptionProductIndicator.
        val adapter = object : GBBaseRecyclerAdapter<GBProductDetails>(activity, configs, "landing") {
            override fun addListData(itemList: List<GBProductDetails>, initNewAdapter: Boolean) =
                addGBListIndicators(itemList.map { SubscriptionProductIndicator(it, horizontal) }, initNewAdapter)
        }
        val recycler = GBRecyclerView(activity).apply { setGBAdapter(adapter) }
        activity.setContentView(recycler)
        // With initNewAdapter true the list holds only these products; idle() then lets the
        // recycler lay out its children.
        adapter.addListData(products.toList(), true)
        idle()
        // Only laid-out children are returned, so a list taller than the screen would yield fewer
        // cards than products.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) as ProductSubscriptionView }
    }

    @Test
    fun everyShapeStylesTheCardInTheProductsColoursWithOrWithoutItsShadow() {
        val density = activity.resources.displayMetrics.density
        // Each shape is paired with its expected corner radius and shadow drawable; ROUND is 12
        // dp, so at density 2.0 the radius is 24 px, and ROUNDED expects Int.MAX_VALUE as a float.
        for ((shape, radius, shadow) in listOf(Triple("SHARP", 0f, R.drawable.shadow_sharp),
                Triple("ROUND", 12 * density, R.drawable.shadow_round), Triple("ROUNDED", Int.MAX_VALUE.toFloat(), R.drawable.shadow_rounded))) {
            for (shadowEnabled in listOf(true, false)) {
                setting("subscriptionShape", shape)
                setting("subscriptionShadowEnabled", shadowEnabled)
                // A fresh list is built for each combination, because the styling is read when a
                // card is built.
                val card = cards(false, premium).single()
                val background = card.mProductContainer.background as GradientDrawable
                assertEquals(shape, radius, background.cornerRadius)
                assertArrayEquals(intArrayOf(0xFF1E3A8A.toInt(), 0xFF3B82F6.toInt()), background.colors)
                // Drawables are compared by constant state because getDrawable returns a new
                // instance on each call; with the shadow off the container must have no background
                // at all.
                val expected = if (shadowEnabled) activity.getDrawable(shadow)!!.constantState else null
                assertEquals("$shape $shadowEnabled", expected, card.mViewContainer.background?.constantState)
            }
        }
    }

    @Test
    fun textsTakeTheProductsTokensAndATrialDescriptionGoesWithoutTrial() {
        // premium comes first, so the first card has the trial and the second has none.
        val (withTrial, withoutTrial) = cards(false, premium, basic)
        assertEquals("Premium: 4.99 EUR a month", withTrial.mTitle.text.toString())
        // The product's trial length fills the description; without a trial the description is
        // emptied and set to GONE rather than only hidden.
        assertEquals(listOf("Your first 7 days are free", View.VISIBLE), listOf(withTrial.mDescription.text.toString(), withTrial.mDescription.visibility))
        assertEquals("Subscribe for 4.99 EUR", withTrial.mButton.text.toString())
        // The button text uses the same colour as the first gradient colour of the card, and the
        // title is drawn in the other colour.
        assertEquals(listOf(0xFFFFFFFF.toInt(), 0xFF1E3A8A.toInt()), listOf(withTrial.mTitle.currentTextColor, withTrial.mButton.currentTextColor))
        assertEquals(0xFFFFFFFF.toInt(), (withTrial.mButton.background as ColorDrawable).color)

        assertEquals("Basic: 1.99 EUR a month", withoutTrial.mTitle.text.toString())
        assertEquals(listOf("", View.GONE), listOf(withoutTrial.mDescription.text.toString(), withoutTrial.mDescription.visibility))
    }

    @Test
    fun anUnpaidPurchaseChangesNothingAndAPaidOneAddsTheProduct() {
        // The first click happens with no approved purchase, so the purchase stays unpaid and the
        // store must remain empty.
        val button = cards(false, premium).single().mButton
        button.performClick()
        idle()
        assertEquals(emptyList<String>(), UserV3StoreManagement.selectorStore.getUserSubscriptions())

        // Only the next purchase of this product is approved, so the second click on the same
        // button completes and adds exactly one entry.
        BillingClient.approveNextPurchase(premium.productId)
        button.performClick()
        idle()
        assertEquals(listOf(premium.productId), UserV3StoreManagement.selectorStore.getUserSubscriptions())
    }

    @Test
    fun cellsAfterTheFirstAreSpacedPerListDirection() {
        // Vertical spacing is read from the container's top margin in its RelativeLayout params.
        fun margin(card: ProductSubscriptionView) = (card.mViewContainer.layoutParams as RelativeLayout.LayoutParams).topMargin
        for (shadowEnabled in listOf(true, false)) {
            setting("subscriptionShadowEnabled", shadowEnabled)
            val (first, second) = cards(false, premium, basic)
            // Every card after the first gets 5 dp of top padding, for example 10 px at density
            // 2.0, whatever the shadow setting.
            assertEquals(listOf(0, (5 * activity.resources.displayMetrics.density).roundToInt()), listOf(first.paddingTop, second.paddingTop))
            // Without shadow drawables the container's margin spaces the cards
            assertEquals(listOf(0, if (shadowEnabled) 0 else px(R.dimen.landing_small_padding)), listOf(margin(first), margin(second)))
        }

        // Horizontal lists are spaced by left padding instead: only the first card has the common
        // margin, only the first container has the small padding on its left, and later containers
        // carry it on top.
        val (first, second) = cards(true, premium, basic)
        val padding = px(R.dimen.landing_small_padding)
        assertEquals(listOf(px(R.dimen.landing_page_common_margin), 0), listOf(first.paddingLeft, second.paddingLeft))
        assertEquals(listOf(padding, 0, padding), listOf(first.mViewContainer.paddingLeft, second.mViewContainer.paddingLeft, second.mViewContainer.paddingTop))
        // Each horizontal container is 90% of the screen width, truncated to an int; on a 320 px
        // wide screen that is 288 px.
        val width = (activity.resources.displayMetrics.widthPixels * 0.9).toInt()
        assertEquals(listOf(width, width), listOf(first.mViewContainer.layoutParams.width, second.mViewContainer.layoutParams.width))
    }
}

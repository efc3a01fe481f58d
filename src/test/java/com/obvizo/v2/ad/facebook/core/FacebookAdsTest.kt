/*
 * Robolectric tests of the Facebook native ad handler and of the ad cells that show its ads.
 * NativeAd.addToInventory seeds ads for a placement; a FacebookHandler built from a FacebookItem
 * of a placement and an index requests one and reports to the listener, which writes every call
 * into heard in order. The cell tests build each cell from its UIParams for one of two sections
 * and read back the colours, sizes, padding and bound texts that the section settings produce.
 */
package com.obvizo.v2.ad.facebook.core

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListVisuelsAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.views.*
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class FacebookAdsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * heard.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Failures land here as strings and successes as the ad objects, in the order they arrive.
     */
    private val heard = mutableListOf<Any>()
    private val listener = object : AdsHandlerListener {
        override fun didFailGetSplash() { heard += "splash failed" }
        override fun didFailGetBanner() { heard += "banner failed" }
        override fun didGetNativeAd(nativeAd: GBFacebookNativeAd) { heard += nativeAd }
    }

    /**
     * The handler's answers arrive through the main looper, so a test idles before reading heard.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives a dimen resource in whole pixels, for comparison with layout values.
     */
    private fun px(dimen: Int) = activity.resources.getDimensionPixelSize(dimen)

    @Test
    fun filledPlacementHandsOverTheLatestRequestsAdWithTheItemIndex() {
        NativeAd.addToInventory("feed", "Acme", "Sponsored", "Install")
        NativeAd.addToInventory("feed", "Globex", "Sponsored", "Shop now")
        val handler = FacebookHandler(FacebookItem("feed", 3), listener)
        handler.getBanner(activity)
        // A second request before the first one's answer: that answer is dropped
        handler.refreshAdViewBanner(activity)
        idle()
        // single() shows only one ad reached the listener: the second one seeded, carrying the
        // index 3 given in its FacebookItem.
        val ad = heard.single() as GBFacebookNativeAd
        assertEquals(listOf(3, "Globex", "Shop now"), listOf(ad.index, ad.advertiserName, ad.callToAction))
    }

    @Test
    fun failuresReachTheListenerExceptCodesFrom6000() {
        // Nothing was seeded for this placement, so the banner request fails.
        val handler = FacebookHandler(FacebookItem("empty", 0), listener)
        handler.getBanner(activity)
        idle()
        assertEquals(listOf("banner failed"), heard)
        // An error with code 6000 passed straight to onError calls no listener method.
        handler.onError(null, AdError(6000, "ignored"))
        assertEquals(1, heard.size)
        // The splash failure is heard with no idle, so it is reported during the call.
        handler.getSplash(activity)
        assertEquals(listOf("banner failed", "splash failed"), heard)
    }

    @Test
    fun everyCellIsLaidOutFromItsSectionSettings() {
        // article_ads sets a native-ad colour; article_ads_plain darkens its #F0F0F0 cell colour
        for ((section, color) in listOf("article_ads" to 0xFFFFF4E0.toInt(), "article_ads_plain" to 0xFFC0C0C0.toInt())) {
            val classic = ArticleListClassicAdCell(activity).apply { initUI(ArticleListClassicAdCell.ArticleListClassicAdCellUIParams().generateParameters(section)) }
            val grid = ArticleListGridAdCell(activity).apply { initUI(ArticleListGridAdCell.ArticleListGridAdCellUIParams().generateParameters(section)) }
            val slideshow = ArticleListSlideshowUneAdCell(activity).apply { initUI(ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters().generateParameters(section)) }
            val cells = listOf(classic, grid, slideshow,
                ArticleListCheckerboardAdLeftImage(activity).apply { initUI(ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams().generateParameters(section)) },
                ArticleListClassicUneAdCell(activity).apply { initUI(ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams().generateParameters(section)) },
                ArticleListGridUneAdCell(activity).apply { initUI(ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams().generateParameters(section)) },
                ArticleListCheckboardAdRightImage(activity).apply { initUI(ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams().generateParameters(section)) },
                ArticleListVisuelsAdCell(activity).apply { initUI(ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams().generateParameters(section)) })
            // Each of the eight cells paints its content with the section's colour; the section
            // name is the failure message.
            cells.forEach { assertEquals(section, color, (it.findViewById<View>(R.id.cell_content).background as ColorDrawable).color) }

            val rich = section == "article_ads"
            // article_ads: thumb on the right, wide; a grid thumb; a gradient over the slideshow, its
            // infos centred below the transparent navbar
            assertEquals(if (rich) R.id.article_ad_icon_right else R.id.article_ad_icon_left, classic.iconView.id)
            assertEquals(px(if (rich) R.dimen.article_classic_icon_rectangle_w else R.dimen.article_classic_icon_square_w), classic.iconView.layoutParams.width)
            // Grid height is the thumb height times 1.7 in article_ads, then truncated, e.g. a 100
            // px thumb gives 170.
            assertEquals((px(R.dimen.article_grid_thumb_h) * (if (rich) 1.7f else 1f)).toInt(), grid.findViewById<View>(R.id.cell_content).minimumHeight)
            assertEquals(rich, slideshow.findViewById<View>(R.id.cell_overlay_effect).background is GradientDrawable)
            val infos = slideshow.findViewById<View>(R.id.cell_infos_container)
            // In the plain section the infos' top padding equals their left padding instead of the
            // navbar height.
            assertEquals(if (rich) px(R.dimen.navbar_height) else infos.paddingLeft, infos.paddingTop)
        }
    }

    @Test
    fun gridCellsDoubleTheirOuterPadding() {
        // Padding lists read left, top, right, bottom; m is the single margin the cells double on
        // outer edges.
        val m = px(R.dimen.article_grid_internal_margin)
        val grid = ArticleListGridAdCell(activity)
        fun padding(cell: View = grid) = listOf(cell.paddingLeft, cell.paddingTop, cell.paddingRight, cell.paddingBottom)
        // Each call passes a position, a second value of 0 or 1, and the item count; position 0 of
        // 5 doubles left and top.
        grid.setPaddingByPosition(0, 0, 5)
        assertEquals(listOf(2 * m, 2 * m, m, m), padding())
        // Position 4 of 5 is the lone cell of the last row, so its bottom doubles instead of its
        // top.
        grid.setPaddingByPosition(4, 0, 5)
        assertEquals(listOf(2 * m, m, m, 2 * m), padding())
        // With an even count the last row has two cells
        grid.setPaddingByPosition(4, 1, 6)
        assertEquals(listOf(m, m, 2 * m, 2 * m), padding())
        // The Une grid cell doubles left, top and right and keeps m at the bottom.
        assertEquals(listOf(2 * m, 2 * m, 2 * m, m), padding(ArticleListGridUneAdCell(activity).apply { setPadding() }))
    }

    private fun loadAd(advertiser: String): GBFacebookNativeAd {
        NativeAd.addToInventory("visuels", advertiser, "Sponsored", "Learn more")
        // The index is heard's current size, so each ad's index is its place in heard, which grows
        // across both sections of a test.
        FacebookHandler(FacebookItem("visuels", heard.size), listener).getBanner(activity)
        idle()
        return heard.last() as GBFacebookNativeAd
    }

    @Test
    fun visuelsIndicatorBindsLoadedAdsWithInfosShownOrHidden() {
        for ((section, showInfos) in listOf("article_ads" to true, "article_ads_plain" to false)) {
            val adapter = object : GBBaseRecyclerAdapter<GBFacebookNativeAd>(activity, section) {
                override fun addListData(itemList: List<GBFacebookNativeAd>, initNewAdapter: Boolean) =
                    addGBListIndicators(itemList.map { ArticleListVisuelsAdsIndicator(it) }, initNewAdapter)
            }
            val recycler = GBRecyclerView(activity).apply { setGBAdapter(adapter) }
            // A 1080 by 4000 px content view gives room for both cells to be laid out as children
            // 0 and 1.
            activity.setContentView(recycler, FrameLayout.LayoutParams(1080, 4000))
            adapter.addListData(listOf(loadAd("Acme"), loadAd("Globex")), true)
            idle()

            val cells = (0..1).map { recycler.getChildAt(it) as ArticleListVisuelsAdCell }
            assertEquals(listOf("Acme", "Globex"), cells.map { it.advertiserNameView.text.toString() })
            val cell = cells[1]
            // article_ads shows the top sponsored label and hides the bottom one; the plain
            // section does the reverse.
            val shown = if (showInfos) cell.sponsoredTopView else cell.sponsoredBottomView
            val hidden = if (showInfos) cell.sponsoredBottomView else cell.sponsoredTopView
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(shown.visibility, hidden.visibility))
            assertEquals("Sponsored", shown.text.toString())
            val ctaRules = (cell.ctaView.layoutParams as RelativeLayout.LayoutParams).getRules(View.LAYOUT_DIRECTION_LTR)
            // Rules are read for left-to-right layout; only in article_ads is the call-to-action
            // pinned left and not right.
            assertEquals(showInfos, ctaRules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 && ctaRules[RelativeLayout.ALIGN_PARENT_RIGHT] == 0)
            assertEquals("Learn more", cell.ctaView.text.toString())
            assertEquals(if (showInfos) 0xFF1A1A1A.toInt() else 0xFF202020.toInt(), cell.ctaView.currentTextColor)
            // The ad's views take the taps, not the cell; only a cell after the first has a top gap
            assertTrue(cell.ctaView.hasOnClickListeners() && cell.adLayout.hasOnClickListeners() && !cell.hasOnClickListeners())
            // The second cell's top gap is 8 dp rounded to pixels, e.g. 16 px at density 2, in
            // article_ads, and none in the plain section.
            val marginTop = if (showInfos) (8 * activity.resources.displayMetrics.density).roundToInt() else 0
            assertEquals(listOf(0, marginTop), cells.map { it.paddingTop })
        }
    }
}

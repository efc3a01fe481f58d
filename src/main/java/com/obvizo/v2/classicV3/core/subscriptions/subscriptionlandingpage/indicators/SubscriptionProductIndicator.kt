/*
 * Binds one subscription product to a recycler cell. The indicator creates a
 * ProductSubscriptionView and styles it once through initUI, using the product id and the
 * orientation. On each refresh it fills the title, description and button text from per-product
 * settings, replacing tokens with values from the product details, and then sets spacing by
 * position. The settings id is looked up again on every refresh. initCell must run before
 * refreshCell, because the view's lateinit fields are assigned only inside initUI.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

/**
 * isHorizontalDisplay is fixed for each indicator. It chooses both the width rule in initUI and
 * the spacing branch that refreshCell takes.
 */
class SubscriptionProductIndicator(dataObject: GBProductDetails, private val isHorizontalDisplay: Boolean) : GBRecyclerViewIndicator<ProductSubscriptionView, GBProductDetails, BaseUIParameters>(dataObject) {

    override fun getViewCell(context: Context?, group: ViewGroup?): ProductSubscriptionView {
        // The non-null assertion throws if the context is null. The group argument is not used, so
        // the view is not attached here.
        return ProductSubscriptionView(context!!)
    }

    override fun initCell(holder: GBRecyclerViewHolder<ProductSubscriptionView>?, parameters: BaseUIParameters?) {
        holder?.view?.initUI(objectData.productId,isHorizontalDisplay)
    }

    /**
     * Cell size is ignored. The returned parameters are not read by initCell or refreshCell.
     */
    override fun getUIParameters(cellSize: String?): BaseUIParameters {
        return BaseUIParameters()
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<ProductSubscriptionView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: BaseUIParameters?, position: Int, dataSize: Int) {
        val view = holder?.view
        // stateData and appInfo are asserted non-null and throw if absent. A product missing from
        // the map, or one with a null productSettingsId, yields an empty string, and every
        // settings getter below is then called with it. Unlike initUI, this does not fall back to
        // the store product id.
        val productSettingsId = ClassicAppInfoStoreManagement.stateData!!.appInfo!!.products[objectData.productId]?.let {
            it.productSettingsId ?: ""
        }?:""

        view?.mTitle?.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(productSettingsId),
                objectData)

        // No description when it mentions a trial the product doesn't offer
        val settingsDescription = Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(productSettingsId)
        // An empty trialPeriod with a description containing TRIAL_ABO_TOKEN gives an empty
        // string, which hides the description below. If the product has a trial period, the token
        // is replaced instead.
        val newSettingsDescription = if (objectData.trialPeriod.isEmpty() && settingsDescription.contains(SubscriptionTokenUtils.TRIAL_ABO_TOKEN)) {
            ""
        } else {
            SubscriptionTokenUtils.replaceTokenInSubscriptionString(settingsDescription, objectData)
        }

        // GONE rather than INVISIBLE, so an empty description takes no height in the cell.
        view?.mDescription?.visibility = if (newSettingsDescription.isNotEmpty()) View.VISIBLE else View.GONE

        view?.mDescription?.text = newSettingsDescription

        view?.mButton?.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(productSettingsId),
                objectData)

        // The listener is set again on each refresh, so a recycled view starts the process for the
        // product it is currently bound to.
        view?.mButton?.setOnClickListener {
            GBSubscriptionManager.initSubscriptionProcess(view.context,objectData.productId)
        }

        if(!isHorizontalDisplay){
            // Vertical list: only cells after the first get a 5dp top gap, plus a container margin
            // when no shadow drawable supplies spacing; the first cell has both reset, as its view
            // may come from a later position.
            if(position > 0) {
                view?.setPadding(0,UiUtils.convertDpToPixel(5f),0,0)
                if (!Settings.getGbsettingsSubscriptionShadowEnabled()) {
                    (view?.mViewContainer?.layoutParams as RelativeLayout.LayoutParams).topMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding)
                }
            } else {
                view?.setPadding(0,0,0,0)
                (view?.mViewContainer?.layoutParams as RelativeLayout.LayoutParams).topMargin = 0
            }
        }else{
            // This dimension is read on every horizontal refresh but applied only to the first
            // cell.
            val commonMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin)
            if(position == 0){
                // Horizontal list: the first cell gets a leading margin on the outer view and the
                // container's own left padding; later cells zero both, keeping the container's
                // other sides, as a recycled view may come from the other kind of position.
                view?.setPadding(commonMargin,0,0,0)
                view?.mViewContainer?.setPadding(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding),view.mViewContainer.paddingTop, view.mViewContainer.paddingRight, view.mViewContainer.paddingBottom)
            }else{
                view?.setPadding(0,0,0,0)
                view?.mViewContainer?.setPadding(0,view.mViewContainer.paddingTop, view.mViewContainer.paddingRight, view.mViewContainer.paddingBottom)
            }
        }
    }
}

/*
 * Binds a GBFacebookNativeAd to an ArticleListVisuelsAdCell in a recycler list. getUIParameters
 * builds the section's parameters, getViewCell creates a bare cell, and initCell passes those
 * parameters to the cell's initUI. refreshCell then fills the cell from the ad: it sets the
 * advertiser, sponsored and call-to-action texts, styles the call-to-action, registers the ad's
 * views with the ad and sets the top padding according to the preceding row's view type.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListVisuelsAdCell;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

public class ArticleListVisuelsAdsIndicator extends GBRecyclerViewIndicator<ArticleListVisuelsAdCell, GBFacebookNativeAd, ArticleListVisuelsAdCellUIParams> {

    public ArticleListVisuelsAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListVisuelsAdCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListVisuelsAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> gbRecyclerViewHolder, ArticleListVisuelsAdCellUIParams params) {
        gbRecyclerViewHolder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> gbRecyclerViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, ArticleListVisuelsAdCellUIParams articleListVisuelsAdCellUIParams, int previousViewType, int nextViewType) {

        ArticleListVisuelsAdCell cell = gbRecyclerViewHolder.getView();
        cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        GBTextView sponsoredView;
        // When mShowInfos is set, the top sponsored label is used and the call-to-action moves
        // from the parent's end edge to its start edge. Otherwise the bottom label is used and the
        // call-to-action keeps its layout rules.
        if (articleListVisuelsAdCellUIParams.mShowInfos) {
            sponsoredView = cell.getSponsoredTopView();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getCtaView().getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            cell.getCtaView().setLayoutParams(params);
        } else {
            sponsoredView = cell.getSponsoredBottomView();
        }
        // Only the chosen label is made visible here; the other label's visibility is left as it
        // is.
        sponsoredView.setVisibility(View.VISIBLE);
        sponsoredView.setText(getObjectData().getSponsoredTranslation());
        cell.getCtaView().setText(getObjectData().getCallToAction());
        cell.getCtaView().setTextColor(articleListVisuelsAdCellUIParams.mTitleFont.getColor());
        ((GradientDrawable) cell.getCtaView().getBackground()).setStroke(2, articleListVisuelsAdCellUIParams.mTitleFont.getColor());
        // Passes the ad container, call-to-action, icon and AdChoices container to the ad, so it
        // can wire up its click handling on those views.
        getObjectData().registerViewForClick(gbRecyclerViewHolder.getView().getAdLayout(), gbRecyclerViewHolder.getView().getCtaView(), gbRecyclerViewHolder.getView().getIconView(), gbRecyclerViewHolder.getView().getAdChoicesLayout());
        // Top padding is added only after a row whose view type is positive. A previous type of 0
        // or below gives 0, while a type of 3 gives the section's top margin.
        gbRecyclerViewHolder.getView().setPadding(
                0,
                previousViewType > 0 ? Settings.getGbsettingsSectionsMarginTop(articleListVisuelsAdCellUIParams.mSectionId, true) : 0,
                0, 0);
        gbRecyclerViewHolder.getView().showBorders(true, true, true, true);
        // Removes any click listener on the cell as a whole, so the only click targets are the
        // views registered with the ad above.
        cell.setOnClickListener(null);
    }

    @Override
    public ArticleListVisuelsAdCellUIParams getUIParameters(String sectionId) {
        // Builds a fresh parameter object for the section on each call.
        return new ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams().generateParameters(sectionId);
    }
}

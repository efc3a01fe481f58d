/*
 * A native-ad cell for the classic article list that inflates its layout into CommonCell2's
 * mContent. initUI hands the border, divider, section and background values to the superclass,
 * sets a minimum height and the common padding, and looks up the ad views. From its two icon
 * MediaViews it keeps only the one on the side set by the thumbnail position, sized by the
 * thumbnail format. It then applies fonts and RTL alignment. The getters expose the views, which
 * stay null before initUI. The parameters class chooses the background colour like the other ad
 * cells and also reads four section margins.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.v2.ad.facebook.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicAdCell extends CommonCell2 {

    /**
     * The classic layout, which must contain both a left and a right icon view for the thumbnail
     * choice in initUI.
     */
    private static final int ID = R.layout.article_list_classic_ad_cell;
    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    private GBTextView mCta;
    public MediaView mIcon;
    public NativeAdLayout mNativeAdLayout;
    public LinearLayout mAdChoices;

    public ArticleListClassicAdCell(Context context) {
        super(context);
        // Adds the layout under mContent, which is built by the CommonCell2 constructor just
        // above.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListClassicAdCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListClassicAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public void initUI(ArticleListClassicAdCellUIParams params) {
        // Uses the superclass overload that takes individual values rather than the whole
        // parameters object, passing border, divider, section and background.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        // A minimum height taken from a shared dimension keeps the ad row from being shorter than
        // that dimension.
        setMinimumHeight(getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_classic_minimum_height));

        addCommonPadding();

        mAdvertiserName = this.findViewById(R.id.article_ad_advertiser);
        mNativeAdLayout = this.findViewById(R.id.native_ad_container);
        mAdChoices = this.findViewById(R.id.ad_choices_icon);
        mSponsoredTranslation = this.findViewById(R.id.article_ad_sponsored);
        mCta = this.findViewById(R.id.article_ad_cta);
        // Both icon views exist in the layout; the branch below decides which one becomes mIcon.
        MediaView iconLeft = this.findViewById(R.id.article_ad_icon_left);
        MediaView iconRight = this.findViewById(R.id.article_ad_icon_right);

        // Only the LEFT position selects the left icon; any other position selects the right one.
        // The icon not chosen is hidden with GONE, so it takes no space.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mIcon = iconLeft;
            iconRight.setVisibility(View.GONE);
        } else {
            mIcon = iconRight;
            iconLeft.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams iconParams = mIcon.getLayoutParams();

        // The chosen icon is forced visible, so an icon hidden by an earlier initUI with the other
        // position appears again.
        mIcon.setVisibility(View.VISIBLE);
        // RATIO_43 and SQUARE share the square dimensions, and WIDE uses the rectangle dimensions.
        // Any format not listed keeps the size set in the layout.
        switch (params.mThumbFormat) {
            case RATIO_43:
            case SQUARE:
                iconParams.width = getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_classic_icon_square_w);
                iconParams.height = getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_classic_icon_square_h);
                break;
            case WIDE:
                iconParams.width = getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_classic_icon_rectangle_w);
                iconParams.height = getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_classic_icon_rectangle_h);
        }
        mIcon.setLayoutParams(iconParams);

        mAdvertiserName.setGBSettingsFont(params.mTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

        // Right gravity is applied only for RTL, after the fonts are set; non-RTL leaves the
        // texts' gravity unchanged.
        if (params.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }
    }

    public GBTextView getAdvertiserNameView() {
        return mAdvertiserName;
    }

    public GBTextView getSponsoredView() {
        return mSponsoredTranslation;
    }

    public MediaView getIconView() {
        return mIcon;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public NativeAdLayout getAdLayout() {
        return mNativeAdLayout;
    }

    /**
     * Unlike the checkerboard cells' getAdChoicesLayout, this getter is named getAdChoicesView.
     */
    public LinearLayout getAdChoicesView() {
        return mAdChoices;
    }

    public static class ArticleListClassicAdCellUIParams extends CommonListCellBaseUIParameters {
        /**
         * The four margins are filled only by generateParameters, from the section settings read
         * with the flag set to true.
         */
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public ArticleListClassicAdCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // A zero setting means no ad background colour is configured, so the inherited
            // background is darkened. Otherwise the configured colour replaces it.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);

            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returns itself so creation and filling can be chained in one expression.
            return this;
        }
    }
}

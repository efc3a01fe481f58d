/*
 * Shows a native ad as a list cell in a section's "une" style. Each constructor inflates the ad
 * layout into the base cell's content container. initUI then applies the base cell styling, sets a
 * minimum height, looks up the ad's child views, and applies fonts and right-to-left gravity. The
 * nested parameter class builds that styling from per-section Settings. Every view field stays
 * null until initUI has run, so the getters are only useful after it.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.v2.ad.facebook.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneAdCell extends CommonCell2 {

    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    private GBTextView mCta;
    public MediaView mThumbnailImage;
    public LinearLayout mAdChoices;
    /**
     * Ad layout added under the base cell's content container by all three constructors.
     */
    private static final int ID = R.layout.article_list_classicune_ad_cell;
    public NativeAdLayout mNativeAdLayout;

    public ArticleListClassicUneAdCell(Context context) {
        super(context);
        // The container is looked up by id from the base cell's own layout; inflating with
        // attachToRoot true appends the ad views to it instead of returning a detached tree.
        ViewGroup content = findViewById(com.obvizo.v2.R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, content, true);
    }

    public ArticleListClassicUneAdCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup content = findViewById(com.obvizo.v2.R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, content, true);
    }

    public ArticleListClassicUneAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = findViewById(com.obvizo.v2.R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, content, true);
    }

    public void initUI(ArticleListClassicUneAdCellUIParams params) {
        // Unlike the grid cells, this passes the section id and background color to the base
        // class, so this method never sets the background itself.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        this.setMinimumHeight(getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_classic_minimum_height));

        // The lookups happen here rather than in the constructors, so any getter called before
        // initUI returns null.
        mAdvertiserName = findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = findViewById(R.id.article_ad_sponsored);
        mCta = findViewById(R.id.article_ad_cta);
        mThumbnailImage = findViewById(R.id.article_ad_thumbnail_top);
        mNativeAdLayout = findViewById(R.id.native_ad_container);
        mAdChoices = findViewById(R.id.ad_choices_icon);

        // The titles use the section's une fonts rather than the ordinary title fonts from the
        // base parameters.
        mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);

        // Only right-to-left sections change gravity; otherwise the gravity from the layout is
        // kept.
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

    public MediaView getThumbnailImage() {
        return mThumbnailImage;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public NativeAdLayout getAdLayout() {
        return this.mNativeAdLayout;
    }

    public LinearLayout getmAdChoices() {
        return mAdChoices;
    }

    /**
     * Extends the base per-section parameters with une fonts, an ad-specific background color and
     * four margins.
     */
    public static class ArticleListClassicUneAdCellUIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        /**
         * Margins are read from Settings with the flag true; this class only stores them.
         */
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public ArticleListClassicUneAdCellUIParams generateParameters(String sectionId) {
            // Must run first: it fills mCellBackgroundColor, which the darkening step below reads.
            super.generateParameters(sectionId);

            // A stored value of 0 counts as unset, so the base background is darkened; any other
            // value replaces it as is. Because 0 also encodes fully transparent black, that exact
            // color can't be chosen here.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);

            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            return this;
        }

    }
}

/*
 * A list cell that hosts a Facebook native ad. Each constructor inflates the ad layout into the
 * inherited content container. initUI must then be called to look up the child views and apply
 * colours, fonts and right alignment from a parameter object. The getters hand those views out for
 * binding the ad, so they return null until initUI has run. The nested parameter class fills in
 * the colour and fonts for a given uuid from Settings.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.v2.ad.facebook.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListVisuelsAdCell extends CommonCell2 {
    /**
     * Layout resource that all three constructors inflate.
     */
    private static final int ID = R.layout.article_list_visuel_ad_cell;

    protected GBTextView mAdvertiserName;
    public MediaView mIcon;
    private GBTextView mCta;
    protected GBTextView mSponsoredTranslation_top;
    protected GBTextView mSponsoredTranslation_bottom;
    protected RelativeLayout mTextContainer;
    private LinearLayout mAdChoices;
    private NativeAdLayout mNativeLayout;

    public ArticleListVisuelsAdCell(Context context) {
        super(context);
        // Inflating with attachToRoot true adds the layout as a child of mContent, so initUI can
        // find its views through findViewById.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListVisuelsAdCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListVisuelsAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }
    public GBTextView getAdvertiserNameView() { return mAdvertiserName; }
    public GBTextView getSponsoredTopView() { return mSponsoredTranslation_top; }
    public GBTextView getSponsoredBottomView() { return mSponsoredTranslation_bottom; }
    public MediaView getIconView() {
        return mIcon;
    }
    public GBTextView getCtaView() { return mCta; }

    /**
     * Calls the parent's border and divider setup first, then styles the content area and looks up
     * the child views, so it must run after construction and before any getter is used.
     */
    public void initUI(ArticleListVisuelsAdCellUIParams params){
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        mContent.setBackgroundColor(params.mCellBackgroundColor);
        // The minimum height keeps the cell from collapsing when the ad's text or media is short.
        mContent.setMinimumHeight(getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_gridune_nothumb_h));

        mAdvertiserName = findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation_top = findViewById(R.id.article_ad_sponsored_top);
        mSponsoredTranslation_bottom = findViewById(R.id.article_ad_sponsored_bottom);
        mTextContainer = findViewById(R.id.text_container);
        mIcon = findViewById(R.id.article_ad_icon);
        mCta = findViewById(R.id.article_ad_cta);
        mAdChoices = findViewById(R.id.ad_choices_icon);
        mNativeLayout = findViewById(R.id.native_ad_container);

        // Only the advertiser name and both sponsored labels are right-aligned here; when mIsRtl
        // is false, their gravity is left as the layout set it.
        if(params.mIsRtl){
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation_top.setGravity(Gravity.RIGHT);
            mSponsoredTranslation_bottom.setGravity(Gravity.RIGHT);
        }

        // Gives the text container the same colour as the content area, so the whole cell shows
        // one colour.
        mTextContainer.setBackgroundColor(params.mCellBackgroundColor);

        mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
        mSponsoredTranslation_top.setGBSettingsFont(params.mUneSubtitleFont);
        mSponsoredTranslation_bottom.setGBSettingsFont(params.mUneSubtitleFont);

    }

    /**
     * Returns null if initUI has not yet been called.
     */
    public NativeAdLayout getAdLayout(){
        return mNativeLayout;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    /**
     * UI parameters for the cell, built from the common list cell parameters
     */
    public static class ArticleListVisuelsAdCellUIParams extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        /**
         * Calls super first so that mCellBackgroundColor holds the common cell colour before it is
         * replaced. If the native-ad colour setting equals Color.TRANSPARENT, that common colour
         * is darkened through UiUtils; otherwise the setting's own colour is used.
         */
        @Override
        public ArticleListVisuelsAdCellUIParams generateParameters(String uuid) {
            super.generateParameters(uuid);

            if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(uuid) == Color.TRANSPARENT){
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            } else {
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(uuid);
            }

            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(uuid);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(uuid);

            // Returns this so the caller gets this subtype back for initUI.
            return this;
        }
    }
}

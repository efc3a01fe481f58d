/*
 * Shows a native ad as a grid cell in "une" style. The constructors inflate the ad layout into
 * mContent. initUI sets the background and a fixed minimum height, looks up the ad views, and
 * applies gravity and une fonts. The no-argument setPadding sets the cell's margins from the grid
 * margin dimension. The nested parameter class adds the une fonts and the ad background color.
 * View fields are null until initUI runs.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.content.res.Resources;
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

/*
 * An Article cell to display a Facebook ad in Grid une mode
 * */
public class ArticleListGridUneAdCell extends CommonCell2 {

    private static final int ID = R.layout.article_list_gridune_ad_cell_1;
    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    protected RelativeLayout mTextContainer;
    private GBTextView mCta;
    private NativeAdLayout mNativeLayout;
    public MediaView mIcon;
    private LinearLayout mAdChoices;

    public ArticleListGridUneAdCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridUneAdCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridUneAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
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

    public void initUI(ArticleListGridUneAdCell1UIParams params) {
        // This base overload takes no background color, so it is applied separately to both
        // mContent and the text container.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        mContent.setBackgroundColor(params.mCellBackgroundColor);
        // The minimum height is always the "no thumbnail" height; there is no thumbnail switch as
        // in the plain grid ad cell.
        mContent.setMinimumHeight(getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_gridune_nothumb_h));

        mAdvertiserName = findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = findViewById(R.id.article_ad_sponsored);
        mTextContainer = findViewById(R.id.text_container);
        mIcon = findViewById(R.id.article_ad_icon);
        mCta = findViewById(R.id.article_ad_cta);
        mAdChoices = findViewById(R.id.ad_choices_icon);
        mNativeLayout = findViewById(R.id.native_ad_container);

        if (params.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }

        // The text container gets its own copy of the cell background, so that area shows the ad
        // background color instead of the layout's own background.
        mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
        mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);
    }

    /**
     * An overload with no arguments, separate from View.setPadding(int, int, int, int), which it
     * calls. The margin is doubled on the left, top and right, and single at the bottom: a margin
     * of 8 px gives 16, 16, 16, 8.
     */
    public void setPadding() {
        Resources resources = getResources();
        int internalMargin = resources.getDimensionPixelSize(com.obvizo.v2.R.dimen.article_grid_internal_margin);
        setPadding(2 * internalMargin, 2 * internalMargin, 2 * internalMargin, internalMargin);
    }

    public NativeAdLayout getAdLayout() {
        return mNativeLayout;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    /**
     * Adds the section's une title and subtitle fonts to the base parameters, plus the ad
     * background override.
     */
    public static class ArticleListGridUneAdCell1UIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListGridUneAdCell1UIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // A setting of 0 means the base background is darkened; any other value is used
            // directly.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            return this;
        }

    }
}

/*
 * Shows a native ad as a cell in a two-column grid section. The constructors inflate the ad layout
 * into the base class's mContent container. initUI then sets the background and minimum height,
 * looks up the ad views, and applies gravity and fonts. setPaddingByPosition gives the cell
 * margins based on where it sits in the grid. The nested parameter class differs from the base one
 * only in its ad background color. The view fields are null until initUI runs.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.v2.ad.facebook.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

/*
 * An Article cell to display a Facebook ad in Grid mode
 * */
public class ArticleListGridAdCell extends CommonCell2 {

    private static final int ID = R.layout.article_list_grid_ad_cell;
    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    private GBTextView mCta;
    private NativeAdLayout mNativeAdLayout;
    public MediaView mIcon;
    protected LinearLayout mAdChoices;

    public ArticleListGridAdCell(Context context) {
        super(context);
        // mContent is the content container provided by the base cell; the ad views are appended
        // to it.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridAdCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridAdCell(Context context, AttributeSet attrs) {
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

    public void initUI(ArticleListGridAdCellUIParams params) {
        // This base overload takes no background color, so the background is applied to mContent
        // just below.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        final int thumbHeight = getResources().getDimensionPixelSize(com.obvizo.v2.R.dimen.article_grid_thumb_h);
        mContent.setBackgroundColor(params.mCellBackgroundColor);
        // With a thumbnail the minimum height is 1.7 times the grid thumbnail dimension, otherwise
        // exactly that dimension; for a 100 px dimension that is 170 px or 100 px.
        mContent.setMinimumHeight(params.mShowThumb ? (int) (thumbHeight * 1.7f) : thumbHeight);
        mAdvertiserName = findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = findViewById(R.id.article_ad_sponsored);
        mIcon = findViewById(R.id.article_ad_icon);
        mCta = findViewById(R.id.article_ad_cta);
        mAdChoices = findViewById(R.id.ad_choices_icon);
        mNativeAdLayout = findViewById(R.id.native_ad_container);

        if (params.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }

        // Uses the ordinary title and subtitle fonts from the base parameters, not the une fonts.
        mAdvertiserName.setGBSettingsFont(params.mTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);
    }

    /**
     * Assumes two columns, with column 0 or 1 and position counting from 0. Outer edges get a
     * doubled margin and inner edges a single one, so two neighbouring cells add up to the same
     * gap as the outer border.
     */
    public void setPaddingByPosition(int position, int column, int itemsCount) {
        Resources resources = getResources();
        int internalMargin = resources.getDimensionPixelSize(com.obvizo.v2.R.dimen.article_grid_internal_margin);

        int paddingLeft = (column == 0) ? 2 * internalMargin : internalMargin;
        int paddingRight = (column == 1) ? 2 * internalMargin : internalMargin;
        // Positions 0 and 1 form the first row, so they get the doubled top margin.
        int paddingTop = (position <= 1) ? 2 * internalMargin : internalMargin;
        // Decides which positions are in the last row. With 5 items (odd), only position 4 gets
        // the doubled bottom. With 6 items, positions 4 and 5 do.
        int paddingBottom = (itemsCount % 2 != 0) ? ((position >= itemsCount - 1) ? 2 * internalMargin : internalMargin) : ((position >= itemsCount - 2) ? 2 * internalMargin : internalMargin);

        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public NativeAdLayout getAdLayout() {
        return mNativeAdLayout;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    /**
     * Only replaces the background color after the base parameters are built; every other value
     * comes from the base class.
     */
    public static class ArticleListGridAdCellUIParams extends CommonListCellBaseUIParameters {

        @Override
        public ArticleListGridAdCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            return this;
        }

    }

}

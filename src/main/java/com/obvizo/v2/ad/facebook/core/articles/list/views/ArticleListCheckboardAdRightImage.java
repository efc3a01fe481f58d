/*
 * A list cell that shows a native ad in a checkerboard row, inflating its own layout into the
 * mContent container supplied by CommonCell2. initUI looks up the advertiser, sponsored, icon,
 * call-to-action, AdChoices and ad-container views, and the getters return null until it has run.
 * It then applies the title and subtitle fonts, right-aligns the text for RTL, colours the
 * separator with the title colour, and ties the content height and icon width to half the screen
 * width. The nested parameters class picks the cell background from section settings.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.v2.ad.facebook.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class ArticleListCheckboardAdRightImage extends CommonCell2 {

    /**
     * The checkerboard layout whose views initUI looks up by id; all three constructors inflate
     * it.
     */
    private static final int ID = R.layout.article_list_checkerboard_ad_right_image;
    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    private GBTextView mCta;
    public MediaView mIcon;
    public NativeAdLayout mNativeAdLayout;
    public LinearLayout mAdChoices;

    public ArticleListCheckboardAdRightImage(Context context) {
        super(context);
        // Attaches the inflated layout under mContent, which the superclass constructor must
        // already have created.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListCheckboardAdRightImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListCheckboardAdRightImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Returns null until initUI has run, because every view field is assigned only there.
     */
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

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    public void initUI(ArticleListCheckboardAdRightImageUIParams params) {
        super.initUI(params);

        mAdvertiserName = this.findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = this.findViewById(R.id.article_ad_sponsored);
        mIcon = this.findViewById(R.id.article_ad_icon);
        mCta = this.findViewById(R.id.article_ad_cta);
        mAdChoices = this.findViewById(R.id.ad_choices_icon);
        mNativeAdLayout = this.findViewById(R.id.native_ad_container);

        // For RTL, only the advertiser and sponsored texts are right-aligned. In the other case
        // their gravity is not reset, and keeps whatever value the view already has.
        if (params.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }
        mAdvertiserName.setGBSettingsFont(params.mTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

        this.findViewById(R.id.article_separator).setBackgroundColor(params.mTitleFont.getColor());

        // Integer division: a 1080-pixel screen gives 540, and a 1081-pixel screen also gives 540.
        // The same value becomes both the content height and the icon width.
        int imageWidth = UiUtils.getScreenWidth(getContext()) / 2;

        // The cast requires mContent's layout params to be FrameLayout params; any other parent
        // type throws ClassCastException.
        FrameLayout.LayoutParams paramsContent = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        paramsContent.height = imageWidth;
        mContent.setLayoutParams(paramsContent);

        ViewGroup.LayoutParams paramsImage = mIcon.getLayoutParams();
        paramsImage.width = imageWidth;
        mIcon.setLayoutParams(paramsImage);
    }

    /**
     * Section parameters for this cell. They differ from the base parameters only in how the
     * background colour is chosen.
     */
    public static class ArticleListCheckboardAdRightImageUIParams extends CommonListCellBaseUIParameters {
        @Override
        public ArticleListCheckboardAdRightImageUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // A setting of 0 means no ad background is configured, so the base cell background is
            // darkened. Any non-zero value is used directly as the colour.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);

            // Returns itself so the parameters can be created and filled in a single expression.
            return this;
        }
    }
}

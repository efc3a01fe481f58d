/*
 * Shows a native ad as one full-width page of a slideshow section. Unlike the other ad cells,
 * every constructor inflates the layout and looks up all child views at once through inflateView,
 * so the getters work straight after construction. initUI then makes the content as wide as the
 * screen, applies fonts and the image overlay effect, and places the advertiser text either
 * centered or at the bottom start. The nested parameter class reads the slideshow settings for a
 * section.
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
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowUneAdCell extends CommonCell2 {

    private static final int LAYOUT_ID = R.layout.article_list_slideshow_ad_cell_1_page;
    private GBTextView mAdvertiserName;
    private GBTextView mSponsoredTranslation;
    private FrameLayout mOverlayEffectView;
    private LinearLayout mInfosContainer;
    private GBTextView mCtaView;
    private LinearLayout mAdChoices;
    private NativeAdLayout mAdLayout;
    private MediaView mMediaView;

    public ArticleListSlideshowUneAdCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    public ArticleListSlideshowUneAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public ArticleListSlideshowUneAdCell(Context context) {
        super(context);
        inflateView();
    }

    /**
     * Shared by all three constructors, so the view lookups always follow the inflation into
     * cell_content and no getter returns null afterwards.
     */
    private void inflateView() {
        ViewGroup content = findViewById(com.obvizo.v2.R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, content, true);

        mOverlayEffectView = findViewById(R.id.cell_overlay_effect);
        mAdvertiserName = findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = findViewById(R.id.article_ad_sponsored);
        mInfosContainer = findViewById(R.id.cell_infos_container);
        mCtaView = findViewById(R.id.article_ad_cta);
        mAdChoices = findViewById(R.id.ad_choices_icon);
        mAdLayout = findViewById(R.id.native_ad_container);
        mMediaView = findViewById(R.id.article_ad_icon);
    }

    public void initUI(ArticleListSlideshowAdCell1PageUIParameters params) {
        // This base overload takes the whole parameter object rather than separate colors.
        super.initUI(params);

        // Reuses the content's existing layout params, so they must already be set by the base
        // layout. Forcing the width to the screen width makes each ad fill a whole slideshow page.
        final ViewGroup.LayoutParams layoutParams = mContent.getLayoutParams();
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);

        mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);

        // mEffectImage must have been filled by generateParameters, since it is dereferenced here.
        UiUtils.generateEffectImageOverlay(params.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        // When centering, the top padding matters only if the navbar is transparent and the
        // section has at most one subsection. For example, with a 56 px navbar the padding is 56;
        // with two subsections it is 0. The bottom padding is always reset to 0.
        if (params.mCenterTitleAndInfos) {
            int topPadding = 0;
            if (NavbarUtils.isNavbarTransparent(params.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(params.mSectionId) <= 1)
                topPadding += NavbarUtils.getNavbarHeight(params.mSectionId);

            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), topPadding, mInfosContainer.getPaddingRight(), 0);
            mAdvertiserName.setGravity(Gravity.CENTER);
            mSponsoredTranslation.setGravity(Gravity.CENTER);
            mInfosContainer.setGravity(Gravity.CENTER);
        } else {
            // Puts the text at the bottom start, which follows layout direction; padding keeps
            // whatever it already had.
            mAdvertiserName.setGravity(Gravity.BOTTOM | Gravity.START);
            mSponsoredTranslation.setGravity(Gravity.BOTTOM | Gravity.START);
            mInfosContainer.setGravity(Gravity.BOTTOM | Gravity.START);
        }
    }

    public GBTextView getAdvertiserNameView() {
        return mAdvertiserName;
    }

    public GBTextView getSponsoredView() {
        return mSponsoredTranslation;
    }

    public GBTextView getCtaView() {
        return mCtaView;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    public NativeAdLayout getAdLayout() {
        return mAdLayout;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    /**
     * Slideshow settings for a section: une fonts, an overlay color with opacity applied, the
     * centering flag, the image effect, and the ad background color.
     */
    public static class ArticleListSlideshowAdCell1PageUIParameters extends CommonListCellBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public int mUneOverlayColor;
        public boolean mCenterTitleAndInfos;
        public SettingsConstants.EffectImage mEffectImage;

        @Override
        public ArticleListSlideshowAdCell1PageUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // The opacity and base color are read first and combined at the end into
            // mUneOverlayColor.
            final float opacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
            final int uneOverlayColor = Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId);

            // A setting of 0 means the base background is darkened; any other value replaces it.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);
            mUneOverlayColor = UiUtils.addOpacity(uneOverlayColor, opacity);
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);

            return this;
        }

    }
}

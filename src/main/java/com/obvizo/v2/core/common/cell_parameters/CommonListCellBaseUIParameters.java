/*
 * Fills the public fields a list cell reads, each from the Settings value for the given section,
 * in one call that returns the same object so it can be chained right after construction. The
 * fields hold whatever the last generateParameters call read; nothing updates them afterwards.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.text.TextUtils;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Locale;

/**
 * What every article list cell reads from its section's settings.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters
{
   public int mBorderColor;
   public SettingsConstants.DividerType mDividerType;
   public int mDividerColor;
   public int mCellBackgroundColor;
   public GBSettingsFont mTitleFont;
   public GBSettingsFont mSubtitleFont;
   public SettingsConstants.ThumbPosition mThumbPosition;
   public SettingsConstants.ThumbFormat mThumbFormat;
   public boolean mShowThumb;
   public boolean mShowInfos;
   public boolean mIsRtl;

   @Override
   public CommonListCellBaseUIParameters generateParameters(String sectionId)
   {
      // The base step runs first, so the base fields, such as the section id, are set before
      // these.
      super.generateParameters(sectionId);
      mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
      mDividerType = Settings.getGbsettingsSectionsDividertype(sectionId);
      mDividerColor = Settings.getGbsettingsSectionsDividercolor(sectionId);
      mCellBackgroundColor = Settings.getGbsettingsSectionsCellbackgroundcolor(sectionId);
      mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
      mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
      mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
      mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
      mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
      mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
      // Direction comes from the device's default locale rather than from the section, and is
      // captured now, so a later locale change shows only after the parameters are generated
      // again.
      mIsRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
      return this;
   }
}

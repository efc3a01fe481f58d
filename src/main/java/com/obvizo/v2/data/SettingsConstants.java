package com.obvizo.v2.data;

/**
 * The values that settings.json gives as names.
 */
public final class SettingsConstants
{
   private SettingsConstants() {}

   public enum ThumbFormat
   {
      SQUARE,
      RATIO_43,
      WIDE,
      PORTRAIT
   }

   public enum ModuleType
   {
      PUSH
   }

   public enum CategoryTemplate
   {
      NONE
   }

   public enum DetailOpeningAnimationType
   {
      COVER
   }
}

package com.obvizo.v2.data;

/**
 * The values that settings.json gives as names.
 */
public final class SettingsConstants
{
   /**
    * Only nested enums live here, so the class is never instantiated.
    */
   private SettingsConstants() {}

   /**
    * Each constant's name is the settings.json name it stands for, so renaming a constant changes
    * which name it matches.
    */
   public enum ThumbFormat
   {
      SQUARE,
      RATIO_43,
      WIDE,
      PORTRAIT
   }

   public enum ThumbPosition
   {
      LEFT,
      RIGHT
   }

   /** The line drawn under a list cell. */
   public enum DividerType
   {
      NONE,
      LINE
   }

   /** The overlay drawn over an image to keep the text on it readable. */
   public enum EffectImage
   {
      /**
       * Each constant carries its own number, so reordering the constants leaves
       * getIntImageEffect's value unchanged.
       */
      NONE(0),
      DARKEN(1),
      GRADIENT(2);

      private final int mIntImageEffect;

      EffectImage(int intImageEffect)
      {
         mIntImageEffect = intImageEffect;
      }

      public int getIntImageEffect()
      {
         return mIntImageEffect;
      }
   }

   /** The corners of a subscription product card. */
   public enum SubscriptionShape
   {
      SHARP,
      ROUNDED,
      ROUND
   }

   public enum ModuleType
   {
      PUSH,
      LIVE
   }

   /** The service behind a live section. */
   public enum Service
   {
      LIVEPLUS
   }

   public enum CategoryTemplate
   {
      NONE
   }

   public enum DetailOpeningAnimationType
   {
      COVER
   }

   /** The type of a form field, which picks its cell. */
   public enum FormsFieldType
   {
      NAME,
      MAIL,
      PHONE,
      WEBSITE,
      NUMBER,
      SINGLE_LINE,
      PARAGRAPH,
      RADIO,
      CHECKBOXES,
      DROPDOWN,
      DATE,
      TIME,
      PRICE,
      SECTIONBREAK,
      ADDRESS,
      FILES
   }
}

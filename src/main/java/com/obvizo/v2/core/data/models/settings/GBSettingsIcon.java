package com.obvizo.v2.core.data.models.settings;

/**
 * An icon as the settings give it: the name of a drawable of the app and the colour it is tinted with.
 */
public class GBSettingsIcon
{
   private final String mImage;
   private final int mColor;

   /**
    * Settings.icon gives an empty image name and colour 0 when the icon is absent.
    */
   public GBSettingsIcon(String image, int color)
   {
      mImage = image;
      mColor = color;
   }

   public String getImage()
   {
      return mImage;
   }

   public int getColor()
   {
      return mColor;
   }
}

package com.obvizo.v2.core.data.models.settings;

/**
 * A font as the settings give it: name, size in sp and colour.
 */
public class GBSettingsFont
{
   private final String mName;
   private final int mSize;
   private final int mColor;

   /**
    * Settings.font builds it with an empty name, size 0 and colour 0 for an absent font.
    */
   public GBSettingsFont(String name, int size, int color)
   {
      mName = name;
      mSize = size;
      mColor = color;
   }

   public String getName()
   {
      return mName;
   }

   public int getSize()
   {
      return mSize;
   }

   public int getColor()
   {
      return mColor;
   }
}

package com.obvizo.v2;

public final class CommonConstants
{
   /** The start of the app's own links; a section link adds "#!section=ID&item=ID". */
   public static final String DEEP_LINKING_CUSTOM_SCHEME = "obvizo://";

   private CommonConstants() {}

   /** Image widths, as a part of the screen's width. */
   public enum ImageSize
   {
      /**
       * An image's width is the screen width divided by this: a 1080 px wide screen gives 270 px.
       */
      QUARTERSCREEN_WIDTH(4);

      public final int screenDivider;

      ImageSize(int screenDivider)
      {
         this.screenDivider = screenDivider;
      }
   }
}

package com.obvizo.v2;

public final class CommonConstants
{
   private CommonConstants() {}

   /** Image widths, as a part of the screen's width. */
   public enum ImageSize
   {
      QUARTERSCREEN_WIDTH(4);

      public final int screenDivider;

      ImageSize(int screenDivider)
      {
         this.screenDivider = screenDivider;
      }
   }
}

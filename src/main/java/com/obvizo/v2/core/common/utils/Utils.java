package com.obvizo.v2.core.common.utils;

public final class Utils
{
   private Utils() {}

   /** True for a text that holds more than white space. */
   public static boolean isStringValid(CharSequence text)
   {
      return text != null && text.toString().trim().length() > 0;
   }

   /**
    * Unlike isStringValid, an empty or blank text counts here.
    */
   public static boolean isStringNonNull(CharSequence text)
   {
      return text != null;
   }
}

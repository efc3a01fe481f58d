package com.obvizo.v2;

public final class CommonConstants
{
   /** The start of the app's own links; a section link adds "#!section=ID&item=ID". */
   public static final String DEEP_LINKING_CUSTOM_SCHEME = "obvizo://";

   private CommonConstants() {}
}

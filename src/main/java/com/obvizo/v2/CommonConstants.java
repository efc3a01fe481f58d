package com.obvizo.v2;

public final class CommonConstants
{
   private CommonConstants() {}
}

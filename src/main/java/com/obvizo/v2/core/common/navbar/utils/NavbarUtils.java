package com.obvizo.v2.core.common.navbar.utils;

/**
 * Sizes and looks of a section's navbar, from the settings.
 */
public final class NavbarUtils
{
   private NavbarUtils() {}
}

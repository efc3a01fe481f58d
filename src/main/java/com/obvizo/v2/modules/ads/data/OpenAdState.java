package com.obvizo.v2.modules.ads.data;

/**
 * The state of an open (app launch) ad. No handler here serves open ads, so it names none.
 */
public enum OpenAdState
{
}

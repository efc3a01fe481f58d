// Stand-in for the Facebook Audience Network SDK's Ad (no registry serves the SDK here).
package com.facebook.ads;

public interface Ad
{
}

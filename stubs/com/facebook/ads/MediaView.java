// Stand-in for the Facebook Audience Network SDK's MediaView (no registry serves the SDK here): an
// empty view where the ad's image would show.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View
{
   public MediaView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }
}

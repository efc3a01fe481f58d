/*
 * Shows a file field. Each cell made gets the listener, which its button calls with the bound
 * field's id.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldFile;

public class GBFieldFileIndicator extends GBFieldIndicator<GBFieldFile>
{
   public GBFieldFileIndicator(String fieldId, GBFieldFile.FormFileFieldListener listener)
   {
      super(fieldId, context -> new GBFieldFile(context, listener));
   }
}

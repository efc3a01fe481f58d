/*
 * Shows a basic text field in a GBFieldBasic cell, whose keyboard follows the field's type.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldBasic;

public class GBFieldBasicIndicator extends GBFieldIndicator<GBFieldBasic>
{
   public GBFieldBasicIndicator(String fieldId)
   {
      super(fieldId, GBFieldBasic::new);
   }
}

/*
 * Shows an address field in a GBFieldBasic cell, which picks its keyboard from the field's type.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldBasic;

public class GBFieldAddressIndicator extends GBFieldIndicator<GBFieldBasic>
{
   public GBFieldAddressIndicator(String fieldId)
   {
      super(fieldId, GBFieldBasic::new);
   }
}

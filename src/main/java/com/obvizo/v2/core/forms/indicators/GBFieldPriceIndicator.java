/*
 * Shows a price field in a GBFieldBasic cell, which gives it a decimal number keyboard.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldBasic;

public class GBFieldPriceIndicator extends GBFieldIndicator<GBFieldBasic>
{
   public GBFieldPriceIndicator(String fieldId)
   {
      super(fieldId, GBFieldBasic::new);
   }
}

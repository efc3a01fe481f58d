/*
 * Shows a radio field: a GBFieldChoices made for single choice, so its choices are exclusive radio
 * buttons.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldChoices;

public class GBFieldRadioIndicator extends GBFieldIndicator<GBFieldChoices>
{
   public GBFieldRadioIndicator(String fieldId)
   {
      super(fieldId, context -> new GBFieldChoices(context, true));
   }
}

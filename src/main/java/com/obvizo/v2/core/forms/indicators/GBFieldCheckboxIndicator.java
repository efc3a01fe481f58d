/*
 * Shows a checkboxes field: a GBFieldChoices made for multiple choice, so its choices are
 * checkboxes.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldChoices;

public class GBFieldCheckboxIndicator extends GBFieldIndicator<GBFieldChoices>
{
   public GBFieldCheckboxIndicator(String fieldId)
   {
      super(fieldId, context -> new GBFieldChoices(context, false));
   }
}

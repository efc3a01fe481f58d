/*
 * Shows a dropdown field in a GBFieldDropdown cell, with its choices from the settings.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldDropdown;

public class GBFieldDropdownIndicator extends GBFieldIndicator<GBFieldDropdown>
{
   public GBFieldDropdownIndicator(String fieldId)
   {
      super(fieldId, GBFieldDropdown::new);
   }
}

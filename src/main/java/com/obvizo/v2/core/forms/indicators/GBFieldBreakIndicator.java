/*
 * Shows a section break: a GBFieldCommon made with no input, so the cell holds only the title.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.v2.core.forms.fields.GBFieldCommon;

public class GBFieldBreakIndicator extends GBFieldIndicator<GBFieldCommon>
{
   public GBFieldBreakIndicator(String fieldId)
   {
      super(fieldId, GBFieldCommon::new);
   }
}

/*
 * Shows a date field: a GBFieldCommon holding a DatePicker in the platform's Widget_DatePicker
 * style. The picker gets the cell's input id, so its date is kept per field.
 */
package com.obvizo.v2.core.forms.indicators;

import android.widget.DatePicker;

import com.obvizo.v2.core.forms.fields.GBFieldCommon;

public class GBFieldDatePickerIndicator extends GBFieldIndicator<GBFieldCommon>
{
   public GBFieldDatePickerIndicator(String fieldId)
   {
      super(fieldId, context -> new GBFieldCommon(context, new DatePicker(context, null, 0, android.R.style.Widget_DatePicker)));
   }
}

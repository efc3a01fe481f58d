/*
 * Shows a time field: a GBFieldCommon holding a TimePicker as its input, under the field's title.
 */
package com.obvizo.v2.core.forms.indicators;

import android.widget.TimePicker;

import com.obvizo.v2.core.forms.fields.GBFieldCommon;

public class GBFieldTimePickerIndicator extends GBFieldIndicator<GBFieldCommon>
{
   public GBFieldTimePickerIndicator(String fieldId)
   {
      super(fieldId, context -> new GBFieldCommon(context, new TimePicker(context)));
   }
}

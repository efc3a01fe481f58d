/*
 * Shows a field's choices in a Spinner. Each time the cell is bound to a different field id,
 * setUpInput gives the spinner a new adapter over that field's choices from the settings.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obvizo.v2.data.Settings;

/**
 * The field's choices in a dropdown.
 */
public class GBFieldDropdown extends GBFieldCommon
{
   public GBFieldDropdown(Context context)
   {
      super(context, new Spinner(context));
   }

   @Override
   protected void setUpInput(String sectionId)
   {
      // A field with no choices gets an empty spinner.
      this.<Spinner>getInput().setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, Settings.getGbsettingsSectionsFieldsChoices(sectionId, mFieldId)));
   }
}

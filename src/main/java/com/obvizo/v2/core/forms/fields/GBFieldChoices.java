package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The field's choices as radio buttons (one of them) or checkboxes (any of them): a RadioGroup
 * makes only its radio buttons exclusive.
 */
public class GBFieldChoices extends GBFieldCommon
{
   private final boolean mSingleChoice;

   public GBFieldChoices(Context context, boolean singleChoice)
   {
      super(context, new RadioGroup(context));
      mSingleChoice = singleChoice;
   }

   @Override
   protected void setUpInput(String sectionId)
   {
      RadioGroup choicesGroup = getInput();
      // The checked id is reset before the buttons go, because the new buttons take the same ids
      // 1, 2, and so on.
      choicesGroup.clearCheck();
      choicesGroup.removeAllViews();
      // An empty or missing choices list gives a field with no buttons.
      List<String> choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, mFieldId);
      for (int i = 0; i < choices.size(); i++)
      {
         CompoundButton button = mSingleChoice ? new RadioButton(getContext()) : new CheckBox(getContext());
         // Ids by position, so a choice's state comes back on the same choice
         button.setId(i + 1);
         button.setText(choices.get(i));
         choicesGroup.addView(button);
      }
   }
}

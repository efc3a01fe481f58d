package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.widget.Button;

import com.obvizo.v2.core.data.languages.Languages;

/**
 * A file field: its button hands the pick of a file to the form's listener.
 */
public class GBFieldFile extends GBFieldCommon
{
   public interface FormFileFieldListener
   {
      /** The user asks to pick a file for the field. */
      void onPickFile(String fieldId);
   }

   public GBFieldFile(Context context, FormFileFieldListener listener)
   {
      super(context, new Button(context));
      Button button = getInput();
      button.setText(Languages.getFormFileChoose());
      // mFieldId is read at click time, so the pick is for the field the cell shows now, not the
      // one it was made for.
      button.setOnClickListener(v -> listener.onPickFile(mFieldId));
   }
}

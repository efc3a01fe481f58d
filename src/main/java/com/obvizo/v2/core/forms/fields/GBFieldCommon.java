package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import java.util.Objects;

/**
 * A form field's cell: its title over one input (none for a section break). A cell rebound to
 * another field keeps the input of the one it showed in that field's state, so no input moves to
 * another field and a field shown again gets its input back.
 */
public class GBFieldCommon extends LinearLayout
{
   /** A field's input as last left, kept by its indicator, and the cell showing it, if any. */
   public static final class FieldState
   {
      private final SparseArray<Parcelable> mInput = new SparseArray<>();
      /**
       * At most one cell shows a field at a time; bind takes the field from any cell still holding
       * it.
       */
      private GBFieldCommon mCell;
   }

   private final TextView mTitleView;
   protected String mFieldId;
   private FormsFieldType mFormsFieldType;
   private FieldState mFieldState;
   /** The input as made, for a field not shown before. */
   private SparseArray<Parcelable> mEmptyInput;

   public GBFieldCommon(Context context)
   {
      this(context, null);
   }

   public GBFieldCommon(Context context, View input)
   {
      super(context);
      setOrientation(VERTICAL);
      setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      mTitleView = new TextView(context);
      addView(mTitleView);
      if (input != null)
      {
         // Every cell uses this one id, so getInput finds the input and its saved state is keyed
         // the same way in every cell.
         input.setId(R.id.form_field_input);
         addView(input);
      }
   }

   protected <T extends View> T getInput()
   {
      return findViewById(R.id.form_field_input);
   }

   public FormsFieldType getFormsFieldType()
   {
      return mFormsFieldType;
   }

   /** Shows the field with its input as last left (a cell still showing it gives it up). */
   public void bind(String sectionId, String fieldId, FieldState fieldState)
   {
      // Taken on the first bind, before any field's input is restored, so it can reset the cell to
      // a blank input for a field never shown.
      if (mEmptyInput == null)
      {
         mEmptyInput = new SparseArray<>();
         saveHierarchyState(mEmptyInput);
      }
      // Both saves happen before the restore below: first this cell's old field, then the new
      // field from any cell still showing it, so the restore gets its latest input.
      leaveField();
      if (fieldState.mCell != null)
      {
         fieldState.mCell.leaveField();
      }
      mTitleView.setText(Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId));
      mFormsFieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId);
      if (!Objects.equals(fieldId, mFieldId))
      {
         mFieldId = fieldId;
         setUpInput(sectionId);
      }
      // A field never left has an empty state, so the blank input is restored; this wipes whatever
      // the previous field left in the views.
      restoreHierarchyState(fieldState.mInput.size() > 0 ? fieldState.mInput : mEmptyInput);
      fieldState.mCell = this;
      mFieldState = fieldState;
   }

   private void leaveField()
   {
      if (mFieldState != null)
      {
         saveHierarchyState(mFieldState.mInput);
         mFieldState.mCell = null;
         mFieldState = null;
      }
   }

   /** Sets the input up for the field now shown. */
   protected void setUpInput(String sectionId)
   {
   }
}

/*
 * Base for form field rows in the recycler. Each indicator holds one field id, makes cells through
 * the factory its subclass passes, and binds the cell to that field with its own FieldState on
 * each refresh. The state lives in the indicator, not the cell, so a recycled cell moving to
 * another field leaves the input behind, and the field gets it back when shown again.
 */
package com.obvizo.v2.core.forms.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;

import java.util.function.Function;

/**
 * A form field (its id) shown in the cell its type makes; it keeps the field's input state while
 * the cell shows other fields.
 */
public abstract class GBFieldIndicator<V extends GBFieldCommon> extends GBRecyclerViewIndicator<V, String, BaseUIParameters>
{
   private final Function<Context, V> mCellMaker;
   /**
    * One per field for the indicator's life. bind takes it from whichever cell held it before.
    */
   private final GBFieldCommon.FieldState mFieldState = new GBFieldCommon.FieldState();

   public GBFieldIndicator(String fieldId, Function<Context, V> cellMaker)
   {
      super(fieldId);
      mCellMaker = cellMaker;
   }

   @Override
   public V getViewCell(Context context, ViewGroup parent)
   {
      return mCellMaker.apply(context);
   }

   @Override
   public BaseUIParameters getUIParameters(String sectionId)
   {
      return new BaseUIParameters().generateParameters(sectionId);
   }

   @Override
   public void initCell(GBRecyclerViewHolder<V> holder, BaseUIParameters uiParams)
   {
   }

   @Override
   public void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int position, int itemCount)
   {
      holder.getView().bind(uiParams.mSectionId, getObjectData(), mFieldState);
   }
}

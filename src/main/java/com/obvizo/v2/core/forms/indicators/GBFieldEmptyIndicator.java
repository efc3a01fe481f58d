/*
 * Stands for a field of no known type. The cell is a GBFieldCommon with no input, and refreshCell
 * is overridden to do nothing. The cell is therefore never bound, so it shows no title and keeps
 * no state.
 */
package com.obvizo.v2.core.forms.indicators;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;

/**
 * A field of no known type: an empty cell.
 */
public class GBFieldEmptyIndicator extends GBFieldIndicator<GBFieldCommon>
{
   public GBFieldEmptyIndicator(String fieldId)
   {
      super(fieldId, GBFieldCommon::new);
   }

   @Override
   public void refreshCell(GBRecyclerViewHolder<GBFieldCommon> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int position, int itemCount)
   {
   }
}

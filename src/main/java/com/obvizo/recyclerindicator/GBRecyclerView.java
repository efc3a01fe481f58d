/*
 * A RecyclerView that takes a GBBaseRecyclerAdapter and gives it a linear layout manager in the
 * orientation its configs ask for.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GBRecyclerView extends RecyclerView
{
   public GBRecyclerView(Context context)
   {
      super(context);
   }

   public GBRecyclerView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public GBRecyclerView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   /** Sets the adapter with a linear layout manager in the orientation its configs ask for. */
   public void setGBAdapter(GBBaseRecyclerAdapter<?> adapter)
   {
      // Not reversed; each call installs a new layout manager before the adapter is set.
      setLayoutManager(new LinearLayoutManager(getContext(), adapter.getAdapterConfigs().getLayoutManagerOrientation(), false));
      setAdapter(adapter);
   }
}

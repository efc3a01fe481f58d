/*
 * Immutable adapter settings made through a builder; they hold only the orientation that
 * GBRecyclerView gives the linear layout manager when it attaches an adapter.
 */
package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

public class GBBaseAdapterConfigs
{
   private final int mLayoutManagerOrientation;

   private GBBaseAdapterConfigs(Builder builder)
   {
      mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
   }

   public int getLayoutManagerOrientation()
   {
      return mLayoutManagerOrientation;
   }

   public static class Builder
   {
      /**
       * Vertical unless set, so the adapter's two-argument constructor gives a vertical list.
       */
      private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

      public Builder setLayoutManagerOrientation(int orientation)
      {
         mLayoutManagerOrientation = orientation;
         return this;
      }

      public GBBaseAdapterConfigs build()
      {
         return new GBBaseAdapterConfigs(this);
      }
   }
}

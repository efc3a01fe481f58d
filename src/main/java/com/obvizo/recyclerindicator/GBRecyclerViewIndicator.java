package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One cell of a GBBaseRecyclerAdapter: its data, how its view is made, initialised and refreshed.
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P extends BaseUIParameters>
{
   private final D mObjectData;
   /**
    * False until setIsLastItem is called.
    */
   private boolean mIsLastItem;

   public GBRecyclerViewIndicator(D dataObject)
   {
      mObjectData = dataObject;
   }

   public D getObjectData()
   {
      return mObjectData;
   }

   public boolean isLastItem()
   {
      return mIsLastItem;
   }

   /**
    * Returns this, so it can be chained onto the constructor.
    */
   public GBRecyclerViewIndicator<V, D, P> setIsLastItem(boolean isLastItem)
   {
      mIsLastItem = isLastItem;
      return this;
   }

   public abstract V getViewCell(Context context, ViewGroup parent);

   /**
    * The adapter calls this once per indicator class and shares the result with every cell of that
    * class.
    */
   public abstract P getUIParameters(String sectionId);

   /** Called once, when the cell's view is made. */
   public abstract void initCell(GBRecyclerViewHolder<V> holder, P uiParams);

   /**
    * Called on every bind, with the cell's position and the adapter's item count. The adapter is a
    * raw type, as Java indicators override it so.
    */
   @SuppressWarnings("rawtypes")
   public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P uiParams, int position, int itemCount);
}

package com.obvizo.redux;

/**
 * Reads a store's state for its observers.
 */
public class BaseStoreSelector
{
   /**
    * The store this selector reads, fixed for its lifetime.
    */
   protected final BaseStoreManagement<?, ?> mStore;

   public BaseStoreSelector(BaseStoreManagement<?, ?> store)
   {
      mStore = store;
   }
}

package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * What DataManager's requests answer with.
 */
public interface IDataManager
{
   /**
    * Answers a pushes request with one page of pushes, or with pushsNotRetrieved when no page came
    * back.
    */
   interface PushsListener
   {
      void pushsRetrieved(PushsContainer result);

      void pushsNotRetrieved();
   }

   /** One page of pushes: nextPage is -1 after the last page; isLoadMore repeats the request's. */
   class PushsContainer
   {
      public final List<GBPush> pushs;
      public final int nextPage;
      public final boolean isLoadMore;

      public PushsContainer(List<GBPush> pushs, int nextPage, boolean isLoadMore)
      {
         this.pushs = pushs;
         this.nextPage = nextPage;
         this.isLoadMore = isLoadMore;
      }
   }

   interface ItemsListener
   {
      void itemsRetrieved(ItemsContainer container);

      void itemsNotRetrieved();
   }

   /** One page of a section's items: nextPage is null after the last page. */
   class ItemsContainer
   {
      public final List<GBItem> items;
      /**
       * Boxed so that null can mark the last page, where PushsContainer uses an int and -1.
       */
      public final Integer nextPage;

      public ItemsContainer(List<GBItem> items, Integer nextPage)
      {
         this.items = items;
         this.nextPage = nextPage;
      }
   }
}

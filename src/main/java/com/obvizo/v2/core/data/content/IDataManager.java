package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.GBPush;

import java.util.List;

/**
 * What DataManager's requests answer with.
 */
public interface IDataManager
{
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
}

package com.obvizo.redux;

/**
 * Work that runs after an action has been reduced; it may dispatch further actions to the store.
 */
public abstract class BaseSideEffect<A extends BaseActionStore, S>
{
   /**
    * Runs on the main thread, at the end of dispatch, after the new state is published.
    */
   public abstract void execute(A action, BaseStoreManagement<S, ?> store);
}

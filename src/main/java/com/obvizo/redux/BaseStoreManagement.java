/*
 * Base of each store: one state, made lazily by initializeState and replaced by reduce's result on
 * each dispatched action. Dispatching runs on the main thread, publishes the new state and then
 * the action through LiveData, forwards the action to the companion store while that store is
 * enabled, and finally runs the action's side effect, which may dispatch further actions.
 */
package com.obvizo.redux;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.redux.companionapp.store.CompanionAppAction;
import com.obvizo.redux.companionapp.store.CompanionAppState;
import com.obvizo.redux.companionapp.store.CompanionAppStore;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * A store: one state, changed only by reducing dispatched actions on the main thread.
 */
public abstract class BaseStoreManagement<S, SEL extends BaseStoreSelector>
{
   /**
    * Bound to the main looper; dispatches from other threads are posted here.
    */
   private final Handler mMainHandler = new Handler(Looper.getMainLooper());
   private final MutableLiveData<S> mStateLiveData = new MutableLiveData<>();
   private final MutableLiveData<BaseActionStore> mActionDispatched = new MutableLiveData<>();
   private S mState;
   private SEL mSelectorStore;

   public abstract String getStoreId();

   public abstract S initializeState();

   /** Whether dispatched actions are logged: off unless a store says so. */
   public boolean showStoreLogs()
   {
      return false;
   }

   public abstract SEL factorySelectorStore();

   public abstract BaseSideEffect<?, S> mapSideEffects(BaseActionStore action);

   public abstract S reduce(S state, BaseActionStore action);

   public synchronized S getStateData()
   {
      if (mState == null)
      {
         mState = initializeState();
      }
      return mState;
   }

   public LiveData<S> getStateLiveData()
   {
      return mStateLiveData;
   }

   public synchronized SEL getSelectorStore()
   {
      if (mSelectorStore == null)
      {
         mSelectorStore = factorySelectorStore();
      }
      return mSelectorStore;
   }

   /** The actions this store has dispatched, each after it was reduced. */
   public LiveData<BaseActionStore> onActionDispatched()
   {
      return mActionDispatched;
   }

   /** Dispatches on the main thread: at once when called there, else posted to it. */
   public void dispatchAsyncAction(final BaseActionStore action)
   {
      // On the main thread the action is reduced before this call returns, so a side effect
      // dispatching from there runs nested inside the current dispatch.
      if (Looper.myLooper() == Looper.getMainLooper())
      {
         dispatch(action);
      }
      else
      {
         mMainHandler.post(() -> dispatch(action));
      }
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   private void dispatch(BaseActionStore action)
   {
      if (showStoreLogs())
      {
         GBLog.i(getStoreId(), "Action " + action.getClass().getSimpleName());
      }
      // The lock guards only the assignment, not the call to reduce.
      S newState = reduce(getStateData(), action);
      synchronized (this)
      {
         mState = newState;
      }
      // setValue must run on the main thread, which dispatchAsyncAction ensures.
      mStateLiveData.setValue(newState);
      mActionDispatched.setValue(action);

      CompanionAppState companionState = CompanionAppStore.INSTANCE.getStateData();
      // The companion store skips its own actions, so recording an action does not trigger another
      // recording.
      if (this != CompanionAppStore.INSTANCE && companionState != null && companionState.isEnabled())
      {
         CompanionAppStore.INSTANCE.dispatchAsyncAction(new CompanionAppAction.ReceiveAction(getStoreId(), this, action));
      }

      // Runs last, so an effect reading store.stateData sees the state this action produced.
      BaseSideEffect sideEffect = mapSideEffects(action);
      if (sideEffect != null)
      {
         sideEffect.execute(action, this);
      }
   }
}

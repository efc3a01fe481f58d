/*
 * Application subclass that at start stores itself for static access, loads the settings, starts
 * the app info and user stores and installs the module bridge. It also listens to activity
 * callbacks to track the resumed activity, held weakly, so other code can reach the app context,
 * resources, files folder and front activity without a context of its own.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;
import com.obvizo.v2.core.data.appinfo.store.AppInfoAction;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.lang.ref.WeakReference;

/**
 * The application: loads the settings and keeps the app-wide context and the activity in front.
 */
public class GBApplication extends Application implements Application.ActivityLifecycleCallbacks
{
   /**
    * Set in onCreate; the static getters read it, so they must not run before the application is
    * created.
    */
   private static GBApplication sInstance;
   /**
    * Weak, so a tracked activity can still be collected once destroyed; empty at start.
    */
   private static WeakReference<Activity> sForegroundActivity = new WeakReference<>(null);

   @Override
   public void onCreate()
   {
      super.onCreate();
      sInstance = this;
      Settings.load(this);
      // onCreate runs on the main thread, so this action is reduced at once.
      ClassicAppInfoStoreManagement.INSTANCE.dispatchAsyncAction(new AppInfoAction.LoadAppInfo());
      // The user store starts with the app: it brings the cached user back.
      UserV3StoreManagement.INSTANCE.getStateData();
      GBClassicV3ModuleManager.INSTANCE.setBridgeImplementation(new GBClassicV3ModuleManager.Bridge());
      registerActivityLifecycleCallbacks(this);
   }

   public static Context getAppContext()
   {
      return sInstance;
   }

   public static Resources getAppResources()
   {
      return sInstance.getResources();
   }

   /** The folder, ending with a separator, under which the app keeps its caches. */
   public static String getSandboxDirPrefix()
   {
      return sInstance.getFilesDir().getAbsolutePath() + "/";
   }

   public static Activity getForegroundActivity()
   {
      return sForegroundActivity.get();
   }

   @Override
   public void onActivityResumed(Activity activity)
   {
      sForegroundActivity = new WeakReference<>(activity);
   }

   @Override
   public void onActivityPaused(Activity activity)
   {
      // Cleared only when the paused activity is the tracked one, so a late pause of an older
      // activity does not erase a newer one already resumed.
      if (sForegroundActivity.get() == activity)
      {
         sForegroundActivity = new WeakReference<>(null);
      }
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

   @Override
   public void onActivityStarted(Activity activity) {}

   @Override
   public void onActivityStopped(Activity activity) {}

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

   @Override
   public void onActivityDestroyed(Activity activity) {}
}

package com.obvizo.v2.core.data.content;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's data access: requests to the backend at the settings' base URL.
 */
public class DataManager
{
   private static DataManager sInstance;

   private final ExecutorService mExecutor = Executors.newCachedThreadPool();
   private final Handler mMainHandler = new Handler(Looper.getMainLooper());

   /** What an asynchronous request answers on the main thread: the JSON, or null when it failed. */
   public interface Answer
   {
      void onAnswer(JSONObject json);
   }

   public static synchronized DataManager instance()
   {
      if (sInstance == null)
      {
         sInstance = new DataManager();
      }
      return sInstance;
   }

   /** A fresh, mutable copy of the drawable, so a colour filter set on it stays its own. */
   public static Drawable getVectorDrawableFromResource(int resId)
   {
      return ContextCompat.getDrawable(GBApplication.getAppContext(), resId).mutate();
   }

   /**
    * Sends a request to the backend and returns its JSON answer; a refused request (an HTTP status
    * of 400 or more) or no answer throws. Path and query come as one, with their values encoded.
    */
   public static JSONObject requestSync(String method, String pathAndQuery, JSONObject body, String token) throws IOException
   {
      HttpURLConnection connection = (HttpURLConnection) new URL(Settings.getBaseUrl() + pathAndQuery).openConnection();
      try
      {
         connection.setRequestMethod(method);
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(10000);
         if (token != null)
         {
            connection.setRequestProperty("Authorization", "Bearer " + token);
         }
         if (body != null)
         {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream())
            {
               out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
         }
         int status = connection.getResponseCode();
         if (status >= 400)
         {
            throw new IOException("HTTP " + status + " for " + pathAndQuery);
         }
         try (InputStream in = connection.getInputStream())
         {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
         }
      }
      catch (org.json.JSONException e)
      {
         throw new IOException(e);
      }
      finally
      {
         connection.disconnect();
      }
   }

   /** requestSync off the main thread, answered on it. */
   public void request(final String method, final String pathAndQuery, final JSONObject body, final String token, final Answer answer)
   {
      mExecutor.execute(() -> {
         JSONObject json;
         try
         {
            json = requestSync(method, pathAndQuery, body, token);
         }
         catch (IOException e)
         {
            json = null;
         }
         final JSONObject result = json;
         mMainHandler.post(() -> answer.onAnswer(result));
      });
   }

   /**
    * Asks the backend for one page of the section's pushes. isLoadMore comes back in the answer.
    * The push history is the same whatever isLoadFirst and the two last flags say: nothing gives
    * them a meaning (the push list passes true, true).
    */
   public void getPushs(final IDataManager.PushsListener listener, String sectionId, int page, final boolean isLoadMore, boolean isLoadFirst, boolean flag1, boolean flag2)
   {
      request("GET", "/pushs?section=" + URLEncoder.encode(sectionId, StandardCharsets.UTF_8) + "&page=" + page, null, null, json -> {
         if (json == null)
         {
            listener.pushsNotRetrieved();
            return;
         }
         JSONArray array = json.optJSONArray("pushs");
         List<GBPush> pushs = new ArrayList<>();
         for (int i = 0; array != null && i < array.length(); i++)
         {
            pushs.add(new GBPush(array.optJSONObject(i)));
         }
         listener.pushsRetrieved(new IDataManager.PushsContainer(pushs, json.optInt("nextPage", -1), isLoadMore));
      });
   }
}

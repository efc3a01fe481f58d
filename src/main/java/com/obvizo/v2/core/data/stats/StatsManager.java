/*
 * Sends each tracked event as a JSON object of category, action and label, POSTed to /stats/events
 * through DataManager. The reply is dropped.
 */
package com.obvizo.v2.core.data.stats;

import com.obvizo.v2.core.data.content.DataManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the app's usage events to the backend's stats.
 */
public class StatsManager
{
   private static final StatsManager sInstance = new StatsManager();

   public static StatsManager getInstance()
   {
      return sInstance;
   }

   public void trackEvent(String category, String action, String label)
   {
      // Map.of throws NullPointerException if any of the three values is null.
      JSONObject event = new JSONObject(Map.of("category", category, "action", action, "label", label));
      DataManager.instance().request("POST", "/stats/events", event, null, json -> {});
   }
}

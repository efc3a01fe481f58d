/*
 * Stand-in for the backend's stats API (see BackendStub): records the events the app sends, in
 * memory, and lists them.
 */
package com.obvizo.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatsApi
{
   private StatsApi() {}

   /** POST /stats/events records the event sent; GET /stats/events answers {"events": [...]}. */
   static void install(BackendStub stub)
   {
      JSONArray events = new JSONArray();
      stub.route("POST", "/stats/events", request -> {
         synchronized (events)
         {
            events.put(request.body);
         }
         return BackendStub.Response.ok(new JSONObject());
      });
      stub.route("GET", "/stats/events", request -> {
         synchronized (events)
         {
            return BackendStub.Response.ok(new JSONObject().put("events", new JSONArray(events.toString())));
         }
      });
   }
}

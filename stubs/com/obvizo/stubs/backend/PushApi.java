/*
 * Stand-in for the backend's push history API (see BackendStub): keeps the pushes sent to each
 * section in memory, newest first, and pages them.
 */
package com.obvizo.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushApi
{
   private static final int PAGE_SIZE = 10;

   private final Map<String, List<JSONObject>> mPushs = new ConcurrentHashMap<>();

   private PushApi() {}

   /**
    * GET /pushs?section=ID&page=N answers {"pushs": [...], "nextPage": N + 1, or -1 after the last};
    * POST /pushs {"section", "text"} sends a push to the section (as the backend's console would).
    */
   static void install(BackendStub stub)
   {
      PushApi api = new PushApi();
      stub.route("GET", "/pushs", api::page);
      stub.route("POST", "/pushs", api::send);
   }

   private BackendStub.Response page(BackendStub.Request request) throws Exception
   {
      int page = request.intParam("page", 1);
      if (page < 1)
      {
         return BackendStub.Response.error(400, "no page " + page);
      }
      List<JSONObject> pushs = mPushs.getOrDefault(request.query.get("section"), List.of());
      synchronized (pushs)
      {
         int from = Math.min((page - 1) * PAGE_SIZE, pushs.size());
         int to = Math.min(from + PAGE_SIZE, pushs.size());
         return BackendStub.Response.ok(new JSONObject()
               .put("pushs", new JSONArray(pushs.subList(from, to)))
               .put("nextPage", to < pushs.size() ? page + 1 : -1));
      }
   }

   private BackendStub.Response send(BackendStub.Request request) throws Exception
   {
      JSONObject push = new JSONObject()
            .put("text", request.body.getString("text"))
            .put("date", System.currentTimeMillis());
      List<JSONObject> pushs = mPushs.computeIfAbsent(request.body.getString("section"), k -> new ArrayList<>());
      synchronized (pushs)
      {
         pushs.add(0, push);
      }
      return BackendStub.Response.ok(push);
   }
}

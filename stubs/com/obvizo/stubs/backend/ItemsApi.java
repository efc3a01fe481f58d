/*
 * Stand-in for the backend's items API (see BackendStub): keeps each section's items in memory, in
 * the order they were added, and pages them.
 */
package com.obvizo.stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemsApi
{
   private static final int PAGE_SIZE = 10;

   private final Map<String, List<JSONObject>> mItems = new ConcurrentHashMap<>();

   private ItemsApi() {}

   /**
    * GET /items?section=ID&page=N answers {"items": [...], "nextPage": N + 1, or -1 after the last};
    * POST /items {"section", "item"} adds the item at the end of the section's items.
    */
   static void install(BackendStub stub)
   {
      ItemsApi api = new ItemsApi();
      stub.route("GET", "/items", request -> BackendStub.page(request, "items", api.mItems, PAGE_SIZE));
      stub.route("POST", "/items", api::add);
   }

   private BackendStub.Response add(BackendStub.Request request) throws Exception
   {
      JSONObject item = request.body.getJSONObject("item");
      List<JSONObject> items = mItems.computeIfAbsent(request.body.getString("section"), k -> new ArrayList<>());
      synchronized (items)
      {
         items.add(item);
      }
      return BackendStub.Response.ok(item);
   }
}

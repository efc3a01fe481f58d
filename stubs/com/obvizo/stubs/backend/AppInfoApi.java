/*
 * Stand-in for the app info API of the app's backend, which can't be had here: it answers the
 * subscription products on sale, kept in memory as a caller gives them, each with the settings id
 * that styles its card.
 */
package com.obvizo.stubs.backend;

import com.obvizo.stubs.backend.BackendStub.Response;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInfoApi
{
   /** Store product id to settings id. */
   private final Map<String, String> mProducts = new ConcurrentHashMap<>();

   static AppInfoApi install(BackendStub stub)
   {
      AppInfoApi api = new AppInfoApi();
      stub.route("GET", "/appinfo", request -> {
         JSONObject products = new JSONObject();
         for (Map.Entry<String, String> product : api.mProducts.entrySet())
         {
            products.put(product.getKey(), new JSONObject().put("productSettingsId", product.getValue()));
         }
         return Response.ok(new JSONObject().put("products", products));
      });
      return api;
   }

   public void addProduct(String storeProductId, String productSettingsId)
   {
      mProducts.put(storeProductId, productSettingsId);
   }
}

/*
 * Stand-in for the app's backend server, which can't be had here: an in-memory HTTP server on a
 * free loopback port (JDK com.sun.net.httpserver) that keeps and pages what it is given. Each API
 * of the backend is one class beside this one, installed by start().
 */
package com.obvizo.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub
{
   /** One request: its query parameters, JSON body and bearer token. */
   public static final class Request
   {
      public final Map<String, String> query = new HashMap<>();
      public JSONObject body = new JSONObject();
      public String token;

      public int intParam(String name, int defaultValue)
      {
         String v = query.get(name);
         return v == null ? defaultValue : Integer.parseInt(v);
      }
   }

   /** An answer: an HTTP status and its JSON. */
   public static final class Response
   {
      public final int status;
      public final Object json;

      public Response(int status, Object json)
      {
         this.status = status;
         this.json = json;
      }

      public static Response ok(Object json)
      {
         return new Response(200, json);
      }

      public static Response error(int status, String message)
      {
         return new Response(status, new JSONObject(Map.of("error", message)));
      }
   }

   public interface Route
   {
      Response handle(Request request) throws Exception;
   }

   public UsersApi users;
   public AppInfoApi appInfo;

   private final HttpServer mServer;
   private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();

   private BackendStub() throws IOException
   {
      mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      mServer.createContext("/", this::serve);
   }

   /** Starts a stand-in with every API installed. */
   public static BackendStub start() throws IOException
   {
      BackendStub stub = new BackendStub();
      stub.users = UsersApi.install(stub);
      stub.appInfo = AppInfoApi.install(stub);
      PushApi.install(stub);
      StatsApi.install(stub);
      stub.mServer.start();
      return stub;
   }

   public String url()
   {
      return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort();
   }

   public void stop()
   {
      mServer.stop(0);
   }

   public void route(String method, String path, Route route)
   {
      mRoutes.put(method + " " + path, route);
   }

   private void serve(HttpExchange exchange) throws IOException
   {
      Response response;
      try
      {
         Route route = mRoutes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
         if (route == null)
         {
            response = Response.error(404, "no such API");
         }
         else
         {
            response = route.handle(parse(exchange));
         }
      }
      catch (Exception e)
      {
         response = Response.error(400, String.valueOf(e.getMessage()));
      }
      byte[] bytes = String.valueOf(response.json).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(response.status, bytes.length);
      try (OutputStream out = exchange.getResponseBody())
      {
         out.write(bytes);
      }
   }

   private static Request parse(HttpExchange exchange) throws Exception
   {
      Request request = new Request();
      String query = exchange.getRequestURI().getRawQuery();
      if (query != null)
      {
         for (String pair : query.split("&"))
         {
            String[] kv = pair.split("=", 2);
            request.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
         }
      }
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      if (!body.isEmpty())
      {
         request.body = new JSONObject(body);
      }
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      if (auth != null && auth.startsWith("Bearer "))
      {
         request.token = auth.substring(7);
      }
      return request;
   }
}

/*
 * Stand-in for the users API of the app's backend, which can't be had here: accounts, passwords,
 * session tokens, photos, push tokens and subscriptions, kept in memory. Authenticated routes take
 * the session token that log in gives and answer the user with its subscriptions. A photo is kept
 * and named by a URL; the stand-in serves no image files.
 */
package com.obvizo.stubs.backend;

import com.obvizo.stubs.backend.BackendStub.Request;
import com.obvizo.stubs.backend.BackendStub.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UsersApi
{
   private static final class User
   {
      int id;
      String email, password, firstName, lastName, photo, pushToken, resetCode;
      final List<String> subscriptions = new ArrayList<>();
   }

   private interface UserRoute
   {
      Response handle(User user, Request request) throws Exception;
   }

   private final Map<String, User> mUsers = new ConcurrentHashMap<>();
   private final Map<String, User> mSessions = new ConcurrentHashMap<>();
   private final SecureRandom mRandom = new SecureRandom();
   private final BackendStub mStub;
   private int mLastId;

   private UsersApi(BackendStub stub)
   {
      mStub = stub;
   }

   static UsersApi install(BackendStub stub)
   {
      UsersApi api = new UsersApi(stub);
      stub.route("POST", "/users/register", api::register);
      stub.route("POST", "/users/login", api::login);
      stub.route("POST", "/users/password/reset/start", api::startResetPassword);
      stub.route("POST", "/users/password/reset", api::resetPassword);
      api.route("POST", "/users/logout", (user, request) -> {
         api.mSessions.remove(request.token);
         return Response.ok(new JSONObject());
      });
      api.route("GET", "/users/me", (user, request) -> Response.ok(api.answer(user)));
      api.route("PUT", "/users/me", (user, request) -> {
         user.firstName = request.body.optString("firstName", user.firstName);
         user.lastName = request.body.optString("lastName", user.lastName);
         return Response.ok(api.answer(user));
      });
      api.route("DELETE", "/users/me", (user, request) -> {
         api.mUsers.remove(user.email);
         api.mSessions.values().removeIf(u -> u == user);
         return Response.ok(new JSONObject());
      });
      api.route("PUT", "/users/me/photo", (user, request) -> {
         user.photo = request.body.getString("photo");
         return Response.ok(api.answer(user));
      });
      api.route("DELETE", "/users/me/photo", (user, request) -> {
         user.photo = null;
         return Response.ok(api.answer(user));
      });
      api.route("PUT", "/users/me/password", (user, request) -> {
         if (!user.password.equals(request.body.getString("oldPassword")))
         {
            return Response.error(403, "wrong password");
         }
         user.password = request.body.getString("password");
         return Response.ok(new JSONObject());
      });
      api.route("PUT", "/users/me/pushtoken", (user, request) -> {
         user.pushToken = request.body.getString("pushToken");
         return Response.ok(new JSONObject());
      });
      api.route("DELETE", "/users/me/pushtoken", (user, request) -> {
         user.pushToken = null;
         return Response.ok(new JSONObject());
      });
      return api;
   }

   /** A subscription the store's purchase gave the user, as the backend learns it. */
   public void addSubscription(String email, String subscriptionId)
   {
      mUsers.get(email).subscriptions.add(subscriptionId);
   }

   /** A route for the user whose session token the request carries. */
   private void route(String method, String path, UserRoute route)
   {
      mStub.route(method, path, request -> {
         User user = request.token == null ? null : mSessions.get(request.token);
         return user == null ? Response.error(401, "not signed in") : route.handle(user, request);
      });
   }

   private synchronized Response register(Request request) throws Exception
   {
      String email = request.body.getString("email");
      if (mUsers.containsKey(email))
      {
         return Response.error(409, "email already registered");
      }
      User user = new User();
      user.id = ++mLastId;
      user.email = email;
      user.password = request.body.getString("password");
      user.firstName = request.body.optString("firstName");
      user.lastName = request.body.optString("lastName");
      mUsers.put(email, user);
      return Response.ok(new JSONObject().put("id", String.valueOf(user.id)));
   }

   private Response login(Request request) throws Exception
   {
      User user = mUsers.get(request.body.getString("email"));
      if (user == null || !user.password.equals(request.body.getString("password")))
      {
         return Response.error(401, "wrong email or password");
      }
      String token = UUID.randomUUID().toString();
      mSessions.put(token, user);
      return Response.ok(answer(user).put("token", token));
   }

   private Response startResetPassword(Request request) throws Exception
   {
      User user = mUsers.get(request.body.getString("email"));
      if (user == null)
      {
         return Response.error(404, "no such user");
      }
      // The code the reset mail would carry
      user.resetCode = String.format("%06d", mRandom.nextInt(1000000));
      return Response.ok(new JSONObject());
   }

   private Response resetPassword(Request request) throws Exception
   {
      User user = mUsers.get(request.body.getString("email"));
      if (user == null || user.resetCode == null || !user.resetCode.equals(request.body.getString("code")))
      {
         return Response.error(403, "wrong reset code");
      }
      user.resetCode = null;
      user.password = request.body.getString("password");
      return Response.ok(new JSONObject());
   }

   /** The user with its subscriptions, as authenticated routes answer. */
   private JSONObject answer(User user) throws Exception
   {
      JSONArray subscriptions = new JSONArray(user.subscriptions);
      JSONObject info = new JSONObject()
         .put("id", String.valueOf(user.id))
         .put("email", user.email)
         .put("firstName", user.firstName)
         .put("lastName", user.lastName)
         .put("displayName", (user.firstName + " " + user.lastName).trim())
         .put("accessLevels", subscriptions);
      if (user.photo != null)
      {
         info.put("picture", new JSONObject().put("url", mStub.url() + "/users/photo?id=" + user.id));
      }
      return new JSONObject().put("user", info).put("subscriptions", subscriptions);
   }
}

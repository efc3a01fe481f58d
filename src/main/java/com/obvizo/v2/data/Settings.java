package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings, read from assets/settings.json. A getter reads the key its name spells; an
 * absent key gives the type's default.
 */
public final class Settings
{
   private static JSONObject sRoot = new JSONObject();

   private Settings() {}

   public static void load(Context context)
   {
      try (InputStream in = context.getAssets().open("settings.json"))
      {
         sRoot = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
      catch (Exception e)
      {
         throw new IllegalStateException("settings.json can't be read", e);
      }
   }

   /** The backend's base URL; the system property obvizo.baseUrl points it elsewhere. */
   public static String getBaseUrl()
   {
      return System.getProperty("obvizo.baseUrl", string("baseUrl"));
   }

   public static boolean getGbsettingsUserClassicv3()
   {
      return bool("userClassicv3");
   }

   public static String getProfileSectionId()
   {
      return string("profileSectionId");
   }

   /** The number of social services the section lists. */
   public static int getGbsettingsSectionsSocialCount(String sectionId)
   {
      Object social = section(sectionId, "social");
      return social instanceof JSONArray ? ((JSONArray) social).length() : 0;
   }

   public static String getGbsettingsSectionsSocialType(String sectionId, int index)
   {
      return string("sections", sectionId, "social", index, "type");
   }

   // <editor-fold desc="Readers">

   /** The value at the path of object keys and array indexes, or null. */
   static Object value(Object... path)
   {
      Object node = sRoot;
      for (Object key : path)
      {
         if (node instanceof JSONObject && key != null)
         {
            node = ((JSONObject) node).opt(key.toString());
         }
         else if (node instanceof JSONArray && key instanceof Integer)
         {
            node = ((JSONArray) node).opt((Integer) key);
         }
         else
         {
            return null;
         }
      }
      return node == JSONObject.NULL ? null : node;
   }

   static Object section(String sectionId, String key)
   {
      return value("sections", sectionId, key);
   }

   static String string(Object... path)
   {
      Object v = value(path);
      return v == null ? "" : v.toString();
   }

   static int integer(Object... path)
   {
      Object v = value(path);
      return v instanceof Number ? ((Number) v).intValue() : 0;
   }

   static float decimal(Object... path)
   {
      Object v = value(path);
      return v instanceof Number ? ((Number) v).floatValue() : 0f;
   }

   static boolean bool(Object... path)
   {
      return Boolean.TRUE.equals(value(path));
   }

   static int color(Object... path)
   {
      return parseColor(value(path));
   }

   static int parseColor(Object v)
   {
      return v instanceof String && !((String) v).isEmpty() ? Color.parseColor((String) v) : 0;
   }

   static GBSettingsFont font(Object... path)
   {
      Object v = value(path);
      JSONObject font = v instanceof JSONObject ? (JSONObject) v : new JSONObject();
      return new GBSettingsFont(font.optString("name"), font.optInt("size"), parseColor(font.opt("color")));
   }

   // </editor-fold>
}

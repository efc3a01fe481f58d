package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;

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

   /** The first section of the file, the one the app starts on. */
   public static String getFirstSectionId()
   {
      return ((JSONObject) value("sections")).keys().next();
   }

   public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId)
   {
      return enumValue(SettingsConstants.ModuleType.class, "sections", sectionId, "type");
   }

   public static String getGbsettingsSectionsTitle(String sectionId)
   {
      return string("sections", sectionId, "title");
   }

   public static SettingsConstants.DetailOpeningAnimationType getGbsettingsSectionsDetailopeninganimation(String sectionId)
   {
      return enumValue(SettingsConstants.DetailOpeningAnimationType.class, "sections", sectionId, "detailopeninganimation");
   }

   public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionId)
   {
      return bool("sections", sectionId, "displayscheduledpush");
   }

   public static int getGbsettingsSectionsPushListbackgroundcolor(String sectionId)
   {
      return color("sections", sectionId, "pushListbackgroundcolor");
   }

   public static GBSettingsFont getGbsettingsSectionsPushTextfont(String sectionId)
   {
      return font("sections", sectionId, "pushTextfont");
   }

   public static GBSettingsFont getGbsettingsSectionsPushDatefont(String sectionId)
   {
      return font("sections", sectionId, "pushDatefont");
   }

   public static int getGbsettingsSectionsPushEmptyScreensListBackgroundColor(String sectionId)
   {
      return color("sections", sectionId, "pushEmptyScreensListBackgroundColor");
   }

   public static GBSettingsIcon getGbsettingsSectionsPushEmptyScreenNoPushIcon(String sectionId)
   {
      return icon("sections", sectionId, "pushEmptyScreenNoPushIcon");
   }

   public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId)
   {
      return font("sections", sectionId, "pushEmptyScreenTitlefont");
   }

   public static int getGbsettingsLoadmoreTextcolor()
   {
      return color("loadmoreTextcolor");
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

   public static int color(Object... path)
   {
      return parseColor(value(path));
   }

   static int parseColor(Object v)
   {
      return v instanceof String && !((String) v).isEmpty() ? Color.parseColor((String) v) : 0;
   }

   public static GBSettingsFont font(Object... path)
   {
      Object v = value(path);
      JSONObject font = v instanceof JSONObject ? (JSONObject) v : new JSONObject();
      return new GBSettingsFont(font.optString("name"), font.optInt("size"), parseColor(font.opt("color")));
   }

   static GBSettingsIcon icon(Object... path)
   {
      Object v = value(path);
      JSONObject icon = v instanceof JSONObject ? (JSONObject) v : new JSONObject();
      return new GBSettingsIcon(icon.optString("image"), parseColor(icon.opt("color")));
   }

   /** The constant the value names, or null when there is none. */
   static <E extends Enum<E>> E enumValue(Class<E> type, Object... path)
   {
      Object v = value(path);
      return v == null ? null : Enum.valueOf(type, v.toString());
   }

   // </editor-fold>
}

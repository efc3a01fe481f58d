/*
 * Holds the parsed settings.json in one static root and reads typed values from it by paths of
 * object keys and array indexes. load must run before the getters, or they read the empty root.
 * Each public getter names a path, mostly under sections, then a section id, then a key, and hands
 * it to a reader. value walks the path. string, integer, decimal, bool, color, font, icon and
 * dimension turn what it finds into a typed result with a default for a missing or mistyped value.
 * constant and named fall back to the enum's first constant, while enumValue gives null.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, read from assets/settings.json. A getter reads the key its name spells; an
 * absent key gives the type's default.
 */
public final class Settings
{
   /**
    * Starts empty so getters called before load return their defaults. load replaces it whole and
    * only on success.
    */
   private static JSONObject sRoot = new JSONObject();

   private Settings() {}

   public static void load(Context context)
   {
      // Reads the whole asset as UTF-8 and parses it. On any failure, such as a missing file or
      // bad JSON, sRoot keeps its earlier value.
      try (InputStream in = context.getAssets().open("settings.json"))
      {
         sRoot = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
      catch (Exception e)
      {
         // Rethrown unchecked, with the cause kept.
         throw new IllegalStateException("settings.json can't be read", e);
      }
   }

   /** The backend's base URL; the system property obvizo.baseUrl points it elsewhere. */
   public static String getBaseUrl()
   {
      // System.getProperty uses the settings value only when the property is unset. Without
      // either, the result is an empty string.
      return System.getProperty("obvizo.baseUrl", string("baseUrl"));
   }

   public static boolean getGbsettingsUserClassicv3()
   {
      return bool("userClassicv3");
   }

   // <editor-fold desc="Article list cells">

   public static int getGbsettingsSectionsCellbackgroundcolor(String sectionId)
   {
      return color("sections", sectionId, "cellbackgroundcolor");
   }

   public static int getGbsettingsSectionsNativeAdCellBackgroundColor(String sectionId)
   {
      return color("sections", sectionId, "nativeAdCellBackgroundColor");
   }

   public static int getGbsettingsSectionsBordercolor(String sectionId)
   {
      return color("sections", sectionId, "bordercolor");
   }

   public static SettingsConstants.DividerType getGbsettingsSectionsDividertype(String sectionId)
   {
      // A missing or unknown divider type falls back, through constant, to the enum's first
      // constant rather than null. The same holds for the thumb and image-effect getters below.
      return constant(SettingsConstants.DividerType.class, "sections", sectionId, "dividertype");
   }

   public static int getGbsettingsSectionsDividercolor(String sectionId)
   {
      return color("sections", sectionId, "dividercolor");
   }

   public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId)
   {
      return font("sections", sectionId, "titlefont");
   }

   public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId)
   {
      return font("sections", sectionId, "subtitlefont");
   }

   public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId)
   {
      return font("sections", sectionId, "unefont");
   }

   public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont(String sectionId)
   {
      return font("sections", sectionId, "uneSubtitlefont");
   }

   public static int getGbsettingsSectionsUnebackgroundcolor(String sectionId)
   {
      return color("sections", sectionId, "unebackgroundcolor");
   }

   public static float getGbsettingsSectionsUneopacity(String sectionId)
   {
      // Any JSON number is narrowed to float; a missing or non-number value gives 0f.
      return decimal("sections", sectionId, "uneopacity");
   }

   public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(String sectionId)
   {
      return constant(SettingsConstants.ThumbPosition.class, "sections", sectionId, "thumbposition");
   }

   public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(String sectionId)
   {
      return constant(SettingsConstants.ThumbFormat.class, "sections", sectionId, "thumbformat");
   }

   public static boolean getGbsettingsSectionsShowthumb(String sectionId)
   {
      return bool("sections", sectionId, "showthumb");
   }

   public static boolean getGbsettingsSectionsShowinfos(String sectionId)
   {
      return bool("sections", sectionId, "showinfos");
   }

   public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String sectionId)
   {
      return constant(SettingsConstants.EffectImage.class, "sections", sectionId, "effectImage");
   }

   public static boolean getGbsettingsSectionCenterTitleAndInfos(String sectionId)
   {
      return bool("sections", sectionId, "centerTitleAndInfos");
   }

   public static int getGbsettingsSectionsSubsectionsCount(String sectionId)
   {
      // integer keeps only the whole part, so 2.9 reads as 2. A string "2" reads as 0.
      return integer("sections", sectionId, "subsectionsCount");
   }

   public static boolean getGbsettingsSectionsNavbarTransparent(String sectionId)
   {
      return bool("sections", sectionId, "navbarTransparent");
   }

   public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels)
   {
      // Margins are stored in dp. With inPixels they go through UiUtils.convertDpToPixel;
      // otherwise the dp number comes back as is.
      return dimension(inPixels, "sections", sectionId, "marginLeft");
   }

   public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels)
   {
      return dimension(inPixels, "sections", sectionId, "marginTop");
   }

   public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels)
   {
      return dimension(inPixels, "sections", sectionId, "marginRight");
   }

   public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels)
   {
      return dimension(inPixels, "sections", sectionId, "marginBottom");
   }

   // </editor-fold>

   // <editor-fold desc="Subscription cards">

   public static String getGbsettingsSubscriptionShape()
   {
      // The raw shape name; getSubscriptionShape turns a name into its constant.
      return string("subscriptionShape");
   }

   public static SettingsConstants.SubscriptionShape getSubscriptionShape(String shape)
   {
      // A name matching no constant, such as the empty text of a missing setting, gives
      // SubscriptionShape's first constant.
      return named(SettingsConstants.SubscriptionShape.class, shape);
   }

   public static boolean getGbsettingsSubscriptionShadowEnabled()
   {
      return bool("subscriptionShadowEnabled");
   }

   public static int getGbsettingsSubscriptionsBackgroundColor(String productId)
   {
      return color("subscriptions", productId, "backgroundColor");
   }

   public static int getGbsettingsSubscriptionsBackgroundColorGradient(String productId)
   {
      return color("subscriptions", productId, "backgroundColorGradient");
   }

   public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String productId)
   {
      return font("subscriptions", productId, "titleFont");
   }

   public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String productId)
   {
      return font("subscriptions", productId, "textFont");
   }

   public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String productId)
   {
      // Font and background colour come from the actionButton object separately, each with its own
      // default, so a missing object gives an empty font and colour 0.
      return new GBSettingsButton(font("subscriptions", productId, "actionButton", "font"), color("subscriptions", productId, "actionButton", "backgroundColor"));
   }

   public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String productId)
   {
      return string("subscriptions", productId, "subscriptionContentTitle");
   }

   public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String productId)
   {
      return string("subscriptions", productId, "subscriptionContentDescription");
   }

   public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String productId)
   {
      return string("subscriptions", productId, "subscriptionContentActionButtonTitle");
   }

   // </editor-fold>

   // <editor-fold desc="Lives and the music player">

   public static String getGbsettingsSectionsLivestreamurl(String sectionId)
   {
      return string("sections", sectionId, "livestreamurl");
   }

   public static String getGbsettingsSectionsLivetitle(String sectionId)
   {
      return string("sections", sectionId, "livetitle");
   }

   public static String getGbsettingsSectionsLivethumbnail(String sectionId)
   {
      return string("sections", sectionId, "livethumbnail");
   }

   public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId)
   {
      return bool("sections", sectionId, "livenobufferwhenstopped");
   }

   public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId)
   {
      return bool("sections", sectionId, "disablenotificationplayer");
   }

   public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId)
   {
      // enumValue gives null, not a fallback, when service is missing or names no Service
      // constant.
      return enumValue(SettingsConstants.Service.class, "sections", sectionId, "service");
   }

   public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId)
   {
      return color("sections", sectionId, "detailPlayertintcolor");
   }

   public static int getGbsettingsSectionsMiniplayertintcolor(String sectionId)
   {
      return color("sections", sectionId, "miniplayertintcolor");
   }

   public static boolean getGbsettingsSectionsMiniPlayerEnableclicktosection(String sectionId)
   {
      return bool("sections", sectionId, "miniPlayerEnableclicktosection");
   }

   // </editor-fold>

   public static String getProfileSectionId()
   {
      return string("profileSectionId");
   }

   /** The number of social services the section lists. */
   public static int getGbsettingsSectionsSocialCount(String sectionId)
   {
      // Anything but a JSON array, a missing key included, counts as zero services.
      Object social = section(sectionId, "social");
      return social instanceof JSONArray ? ((JSONArray) social).length() : 0;
   }

   public static String getGbsettingsSectionsSocialType(String sectionId, int index)
   {
      // The int index is boxed to Integer, which value needs to step into the array. An index past
      // the end gives an empty type: for example, index 3 of a two-entry array.
      return string("sections", sectionId, "social", index, "type");
   }

   // <editor-fold desc="Form fields">

   /** The field's type, or null for a field without a known one. */
   public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionId, String fieldId)
   {
      // fields is read as an object keyed by field id, so an array of fields would give null here.
      return enumValue(SettingsConstants.FormsFieldType.class, "sections", sectionId, "fields", fieldId, "fieldtype");
   }

   public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId)
   {
      return string("sections", sectionId, "fields", fieldId, "title");
   }

   /** The choices a radio, checkboxes or dropdown field offers. */
   public static List<String> getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId)
   {
      // A new list on each call. It is empty when choices is missing or not an array.
      List<String> choices = new ArrayList<>();
      Object v = value("sections", sectionId, "fields", fieldId, "choices");
      for (int i = 0; v instanceof JSONArray && i < ((JSONArray) v).length(); i++)
      {
         // optString turns a number entry such as 5 into "5".
         choices.add(((JSONArray) v).optString(i));
      }
      return choices;
   }

   // </editor-fold>

   /** The first section of the file, the one the app starts on. */
   public static String getFirstSectionId()
   {
      // An empty sections object makes next() throw NoSuchElementException. A missing one casts to
      // null and throws NullPointerException.
      return ((JSONObject) value("sections")).keys().next();
   }

   public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId)
   {
      // Null when type is missing or names no ModuleType constant.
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
      // A missing icon object gives an empty image name and colour 0.
      return icon("sections", sectionId, "pushEmptyScreenNoPushIcon");
   }

   public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId)
   {
      return font("sections", sectionId, "pushEmptyScreenTitlefont");
   }

   public static int getGbsettingsLoadmoreTextcolor()
   {
      // A top-level key, shared by every section.
      return color("loadmoreTextcolor");
   }

   // <editor-fold desc="Readers">

   /** The value at the path of object keys and array indexes, or null. */
   static Object value(Object... path)
   {
      // Walks the path one key at a time. For example, ("sections", "s1", "social", 0, "type")
      // reads the type of the first social entry of section s1.
      Object node = sRoot;
      for (Object key : path)
      {
         if (node instanceof JSONObject && key != null)
         {
            // Any non-null key is used by its text on an object, so an Integer 0 here looks up the
            // key "0".
            node = ((JSONObject) node).opt(key.toString());
         }
         else if (node instanceof JSONArray && key instanceof Integer)
         {
            // Arrays accept only Integer keys; a String key on an array ends the walk with null.
            node = ((JSONArray) node).opt((Integer) key);
         }
         else
         {
            // A missing node, a primitive reached mid-path or a mismatched key kind all give null.
            return null;
         }
      }
      // JSON null is folded into Java null, so every reader treats an explicit null like a missing
      // key.
      return node == JSONObject.NULL ? null : node;
   }

   static Object section(String sectionId, String key)
   {
      return value("sections", sectionId, key);
   }

   static String string(Object... path)
   {
      Object v = value(path);
      // Any non-null value is given as text, so the number 12 reads as "12" and an object as its
      // JSON. Only a missing or null value gives an empty string.
      return v == null ? "" : v.toString();
   }

   static int integer(Object... path)
   {
      Object v = value(path);
      // Only JSON numbers count: the string "12" reads as 0, and 12.7 reads as 12.
      return v instanceof Number ? ((Number) v).intValue() : 0;
   }

   static float decimal(Object... path)
   {
      Object v = value(path);
      return v instanceof Number ? ((Number) v).floatValue() : 0f;
   }

   static boolean bool(Object... path)
   {
      // Only the JSON boolean true counts. The string "true", the number 1 and a missing key all
      // read false.
      return Boolean.TRUE.equals(value(path));
   }

   public static int color(Object... path)
   {
      return parseColor(value(path));
   }

   static int parseColor(Object v)
   {
      // A missing, non-string or empty value gives 0, which as ARGB is fully transparent. A string
      // Color.parseColor can't read makes it throw IllegalArgumentException.
      return v instanceof String && !((String) v).isEmpty() ? Color.parseColor((String) v) : 0;
   }

   public static GBSettingsFont font(Object... path)
   {
      Object v = value(path);
      JSONObject font = v instanceof JSONObject ? (JSONObject) v : new JSONObject();
      // Unlike integer, optInt also turns a numeric string into a size, so "14" gives 14. A
      // missing font gives an empty name, size 0 and colour 0.
      return new GBSettingsFont(font.optString("name"), font.optInt("size"), parseColor(font.opt("color")));
   }

   /** A size given in dp, in pixels when asked. */
   static int dimension(boolean inPixels, Object... path)
   {
      int dp = integer(path);
      // For example, 16 comes back as 16 when inPixels is false; otherwise UiUtils converts it for
      // the screen's density.
      return inPixels ? UiUtils.convertDpToPixel(dp) : dp;
   }

   /** The constant the value names, else the type's first. */
   static <E extends Enum<E>> E constant(Class<E> type, Object... path)
   {
      // The value is matched by its text form, so a missing or mistyped value names no constant
      // and falls back to the first.
      return named(type, string(path));
   }

   /** The constant of that name, else the type's first. */
   static <E extends Enum<E>> E named(Class<E> type, String name)
   {
      E constant = namedOrNull(type, name);
      // getEnumConstants lists constants in declaration order, so the fallback is the first one
      // declared.
      return constant != null ? constant : type.getEnumConstants()[0];
   }

   /** The constant of that name, or null. */
   static <E extends Enum<E>> E namedOrNull(Class<E> type, String name)
   {
      for (E constant : type.getEnumConstants())
      {
         // The match is exact and case-sensitive, so "push" does not match PUSH.
         if (constant.name().equals(name))
         {
            return constant;
         }
      }
      return null;
   }

   static GBSettingsIcon icon(Object... path)
   {
      Object v = value(path);
      JSONObject icon = v instanceof JSONObject ? (JSONObject) v : new JSONObject();
      // Read like font: a missing object gives an empty image name and colour 0.
      return new GBSettingsIcon(icon.optString("image"), parseColor(icon.opt("color")));
   }

   /** The constant the value names, or null when there is none. */
   static <E extends Enum<E>> E enumValue(Class<E> type, Object... path)
   {
      // The same lookup as constant, but it gives null instead of falling back to the first
      // constant.
      return namedOrNull(type, string(path));
   }

   // </editor-fold>
}

package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The art of what plays, by URL, kept in memory once fetched.
 */
public final class AlbumArtCache
{
   private static final AlbumArtCache sInstance = new AlbumArtCache();

   /**
    * Sizes are counted in entries, since sizeOf is not overridden: at most 8 images, whatever
    * their byte size.
    */
   private final LruCache<String, Bitmap> mCache = new LruCache<>(8);
   /**
    * One thread, so fetches run one after another and each sees what the earlier ones stored.
    */
   private final ExecutorService mFetcher = Executors.newSingleThreadExecutor();

   private AlbumArtCache() {}

   public static AlbumArtCache getInstance()
   {
      return sInstance;
   }

   /** The art at this URL once fetched, else null: a miss starts its fetch in the background. */
   public Bitmap getBigImage(String url)
   {
      Bitmap art = mCache.get(url);
      if (art == null)
      {
         // Each miss queues a fetch, and this call returns null.
         mFetcher.execute(() -> fetch(url));
      }
      return art;
   }

   private void fetch(String url)
   {
      // An earlier miss may have fetched it already.
      if (mCache.get(url) != null)
      {
         return;
      }
      try (InputStream in = new URL(url).openStream())
      {
         Bitmap art = BitmapFactory.decodeStream(in);
         // A stream that does not decode stores nothing, so a later call fetches it again.
         if (art != null)
         {
            mCache.put(url, art);
         }
      }
      catch (IOException e)
      {
         GBLog.e("AlbumArtCache", "No art at " + url);
      }
   }
}

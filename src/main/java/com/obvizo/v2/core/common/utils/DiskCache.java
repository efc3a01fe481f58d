/*
 * Keeps named entries as files in one folder, as UTF-8 text or as Java-serialized objects. Writers
 * create the folder when needed and log a failed write instead of throwing. Readers return null
 * for a missing or unreadable file, or for an object of an unknown class, so callers treat null as
 * a miss. An entry's name is its file name, so text and object entries share one namespace.
 */
package com.obvizo.v2.core.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A folder cache: one file per name, holding a text or a serialized object. A missing or unreadable
 * entry reads as null.
 */
public class DiskCache
{
   private final File mDir;

   public DiskCache(String path)
   {
      mDir = new File(path);
   }

   public String getText(String name)
   {
      try
      {
         return new String(Files.readAllBytes(new File(mDir, name).toPath()), StandardCharsets.UTF_8);
      }
      catch (IOException e)
      {
         return null;
      }
   }

   public void putText(String name, String text)
   {
      try
      {
         mDir.mkdirs();
         Files.write(new File(mDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
      }
      catch (IOException e)
      {
         GBLog.e("DiskCache", "Can't write " + name + ": " + e);
      }
   }

   public Object getObject(String name)
   {
      try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(new File(mDir, name).toPath())))
      {
         return in.readObject();
      }
      catch (IOException | ClassNotFoundException e)
      {
         return null;
      }
   }

   public void putObject(String name, Serializable object)
   {
      mDir.mkdirs();
      // Try-with-resources closes the stream, which also flushes the serialized bytes to the file.
      try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(new File(mDir, name).toPath())))
      {
         out.writeObject(object);
      }
      catch (IOException e)
      {
         GBLog.e("DiskCache", "Can't write " + name + ": " + e);
      }
   }

   public void remove(String name)
   {
      // An absent entry leaves nothing to delete, and nothing is reported.
      new File(mDir, name).delete();
   }
}

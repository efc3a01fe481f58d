package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.IOException;

/**
 * The app's playback service: a media session whose callback plays a section's stream in a
 * MediaPlayer (the media id is the section id), with the notification that shows it while it
 * plays. Screens drive it through command().
 */
public class MusicService extends Service
{
   public static final String ACTION_PLAY = "com.obvizo.music.PLAY";
   public static final String ACTION_STOP = "com.obvizo.music.STOP";
   /** Stops a live stream and drops what it has buffered, so it restarts live. */
   public static final String ACTION_RESET = "ACTION_RESET";
   private static final String EXTRA_SECTION_ID = "sectionId";

   /** The section whose stream plays or buffers, else null. */
   public static final MutableLiveData<String> PLAYING_SECTION = new MutableLiveData<>(null);

   private MediaSessionCompat mSession;
   private MediaPlayer mPlayer;
   private MusicNotificationManager mNotificationManager;
   private String mSectionId;
   /** Whether the player holds a prepared stream, which play resumes. */
   private boolean mPrepared;

   /** Plays the section's stream (ACTION_PLAY) or stops what plays (ACTION_STOP, ACTION_RESET). */
   public static void command(Context context, String action, String sectionId)
   {
      context.startService(new Intent(context, MusicService.class).setAction(action).putExtra(EXTRA_SECTION_ID, sectionId));
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
      mSession = new MediaSessionCompat(this, "MusicService");
      mSession.setCallback(mCallback);
      mSession.setActive(true);
      mPlayer = new MediaPlayer();
      // mPrepared must be set before onPlay, or onPlay would prepare the stream again instead of
      // starting it.
      mPlayer.setOnPreparedListener(player -> {
         mPrepared = true;
         mCallback.onPlay();
      });
      // A live stream that ends has dropped.
      mPlayer.setOnCompletionListener(player -> stop(true));
      try
      {
         mNotificationManager = new MusicNotificationManager(this);
      }
      catch (RemoteException e)
      {
         // The service cannot show what plays without its notification manager, so this fails at
         // once instead of leaving it null.
         throw new IllegalStateException(e);
      }
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      // A null intent or action does nothing: String.valueOf turns a null action into "null",
      // which matches no case.
      String action = intent == null ? "" : String.valueOf(intent.getAction());
      switch (action)
      {
         case ACTION_PLAY:
            mCallback.onPlayFromMediaId(intent.getStringExtra(EXTRA_SECTION_ID), null);
            break;
         case ACTION_STOP:
            mCallback.onStop();
            break;
         case ACTION_RESET:
            mCallback.onCustomAction(ACTION_RESET, null);
            break;
         default:
            break;
      }
      // The service is not restarted after its process is killed; playback comes back only with a
      // new command.
      return START_NOT_STICKY;
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      // Binding is refused; screens reach the service only through command().
      return null;
   }

   @Override
   public void onDestroy()
   {
      mNotificationManager.stopNotification();
      mSession.release();
      mPlayer.release();
      // Observers see nothing playing once the service is gone. LiveData's setValue must run on
      // the main thread.
      PLAYING_SECTION.setValue(null);
      super.onDestroy();
   }

   public MediaSessionCompat.Token getSessionToken()
   {
      return mSession.getSessionToken();
   }

   public void startForegroundForMusicService(int id, Notification notification)
   {
      startForeground(id, notification);
   }

   public void stopForegroundForMusicService(boolean removeNotification)
   {
      stopForeground(removeNotification);
   }

   /** Ends playback: a prepared stream keeps its buffer unless dropBuffer, one still buffering is dropped. */
   private void stop(boolean dropBuffer)
   {
      // A stream still preparing cannot be paused, so it is always reset.
      if (dropBuffer || !mPrepared)
      {
         mPlayer.reset();
         mPrepared = false;
      }
      else if (mPlayer.isPlaying())
      {
         mPlayer.pause();
      }
      setState(PlaybackStateCompat.STATE_STOPPED);
   }

   /** Publishes the state; the notification shows while a stream plays or is paused, and goes when it stops. */
   private void setState(int state)
   {
      mSession.setPlaybackState(new PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                  | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
            .setState(state, mPlayer.getCurrentPosition(), 1f)
            .build());
      // Buffering counts as playing, so a screen shows its section as active before the sound
      // starts.
      boolean playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING;
      PLAYING_SECTION.setValue(playing ? mSectionId : null);
      if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED)
      {
         mNotificationManager.startNotification(mSectionId, mSectionId);
      }
      else if (state != PlaybackStateCompat.STATE_BUFFERING)
      {
         mNotificationManager.stopNotification();
      }
   }

   private final MediaSessionCompat.Callback mCallback = new MediaSessionCompat.Callback()
   {
      @Override
      public void onPlayFromMediaId(String sectionId, Bundle extras)
      {
         mSectionId = sectionId;
         // Reset first: a data source can only be set on an idle player.
         mPlayer.reset();
         mPrepared = false;
         try
         {
            mPlayer.setDataSource(MusicService.this, Uri.parse(Settings.getGbsettingsSectionsLivestreamurl(sectionId)));
         }
         catch (IOException e)
         {
            // mPrepared stays false, so a later play sets up this section again from the start.
            setState(PlaybackStateCompat.STATE_ERROR);
            return;
         }
         String thumbnail = Settings.getGbsettingsSectionsLivethumbnail(sectionId);
         if (Utils.isStringValid(thumbnail))
         {
            // Starts fetching the art while the stream buffers.
            AlbumArtCache.getInstance().getBigImage(thumbnail);
         }
         // The notification's link opens the section (item: the live has no other).
         mSession.setMetadata(new MediaMetadataCompat.Builder()
               .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sectionId)
               .putString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(sectionId))
               .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Settings.getGbsettingsSectionsTitle(sectionId))
               .putString("__SECTION_ID__", sectionId)
               .putString("__PLAYLIST_ID__", sectionId)
               .putString("__UNFORMATTED_ID__", sectionId)
               .putString("__LARGE_THUMBNAIL__", thumbnail)
               .build());
         // Published before prepareAsync so observers see the section at once; onPrepared then
         // moves to playing through onPlay.
         setState(PlaybackStateCompat.STATE_BUFFERING);
         mPlayer.prepareAsync();
      }

      @Override
      public void onPlay()
      {
         // A stream not prepared yet, for a known section, is prepared again and plays once ready.
         if (mPrepared)
         {
            mPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
         }
         else if (mSectionId != null)
         {
            onPlayFromMediaId(mSectionId, null);
         }
      }

      @Override
      public void onPause()
      {
         // Pausing only applies while playing; otherwise the state is left as it is.
         if (mPlayer.isPlaying())
         {
            mPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
         }
      }

      @Override
      public void onStop()
      {
         // Stop keeps a prepared stream's buffer, so play resumes it; a reset drops it.
         stop(false);
      }

      @Override
      public void onCustomAction(String action, Bundle extras)
      {
         if (ACTION_RESET.equals(action))
         {
            stop(true);
         }
      }
   };
}

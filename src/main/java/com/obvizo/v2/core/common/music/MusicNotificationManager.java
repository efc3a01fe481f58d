/*
 * Builds and maintains the foreground media notification for a music service's media session, and
 * turns taps on its buttons back into transport-control calls. The constructor binds a controller
 * to the service's session and prepares one broadcast PendingIntent per button. startNotification
 * takes a snapshot of the controller's metadata and playback state, builds the notification,
 * registers the controller callback and this receiver, and then promotes the service to the
 * foreground under id 103. While the notification is shown, a metadata change rebuilds and
 * re-posts it, and a playback-state change only records the new state. stopNotification undoes all
 * of this, and mNotificationDisplayed gates every one of these paths.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

/**
 * Keeps track of a notification and updates it automatically for a given
 * MediaSession. Maintaining a visible notification (usually) guarantees that
 * the music service won't be killed during playback.
 */
public class MusicNotificationManager extends BroadcastReceiver {

    /**
     * Owning service: it supplies the session token and resources, registers this receiver, and
     * starts and stops foreground mode.
     */
    private MusicService mMusicService;

    /**
     * The token that mController was built from; updateSessionToken compares it with the service's
     * current token to decide whether the controller must be rebuilt.
     */
    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    /**
     * Latest state and metadata, either read in startNotification or pushed by mCb;
     * createNotification and onReceive both read them, so the play button always uses the media id
     * of the latest metadata.
     */
    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    private final int mNotificationColor;

    private NotificationManagerCompat mNotificationManager;

    /**
     * All five share request code 100 but carry different actions, so the system keeps them as
     * separate PendingIntents; setPackage limits each broadcast to this app.
     */
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    /**
     * Set when a notification is posted or by setStarted; it decides whether startNotification
     * registers listeners, whether stopNotification does anything, and whether a rebuilt
     * controller gets mCb.
     */
    private boolean mNotificationDisplayed = false;

    /**
     * Filled from the metadata inside createNotification; mIsLiveStream decides whether the main
     * button and the receiver filter use stop or pause.
     */
    private String mSectionId;
    private String mPlaylistId;
    private boolean mIsLiveStream;

    /**
     * updateSessionToken runs first so that mController and mTransportControls exist whenever the
     * service already has a session token; the throws clause comes from that call.
     */
    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
        updateSessionToken();

        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        // FLAG_CANCEL_CURRENT, passed through IntentUtils.getPendingIntentFlags, replaces any
        // earlier PendingIntent that has the same request code and action.
        final int flags = IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT);

        // Create broadcast intent pending for pause action
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.event3.pause").setPackage(pkg), flags);

        // Create broadcast intent pending for play action
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.event3.play").setPackage(pkg), flags);

        // Create broadcast intent pending for stop action
        mStopIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.event3.stop").setPackage(pkg), flags);

        // Create broadcast intent pending for prev action
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.event3.prev").setPackage(pkg), flags);

        // Create broadcast intent pending for next action
        mNextIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.event3.next").setPackage(pkg), flags);

        // Cancel all notifications to handle the case where the Service was
        // killed and restarted by the system.
        mNotificationManager.cancelAll();
    }

    /**
     * Post a notification to start the foreground service.
     */
    public void startNotification(String sectionId, String playlistId) {

        // Both ids are required; if either is null, nothing is posted and nothing is registered.
        if (sectionId == null || playlistId == null) {
            return;
        }

        // A per-section setting can turn the notification off completely for that section.
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) {
            return ;
        }

        // Reads a fresh snapshot from the controller, because mCb may not be registered yet to
        // deliver updates.
        mMetadata = mController.getMetadata();
        mPlaybackState = mController.getPlaybackState();

        Notification notification = createNotification();

        // createNotification has just set mPlaylistId from the metadata, so this compares the
        // caller's playlist id with the current metadata's id. Listeners are registered on the
        // first display or when the two differ, and only if a notification was built.
        if ((!mNotificationDisplayed || !playlistId.equals(mPlaylistId)) && notification != null) {
            // Listen to controller updates and to the notification button broadcasts
            mController.registerCallback(mCb);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.obvizo.event3.next");
            // The filter listens for only one of stop or pause, chosen by the live flag set just
            // above. This matches addPlayPauseAction, which sends mStopIntent for live streams and
            // mPauseIntent otherwise.
            filter.addAction(mIsLiveStream ? "com.obvizo.event3.stop" : "com.obvizo.event3.pause");
            filter.addAction("com.obvizo.event3.play");
            filter.addAction("com.obvizo.event3.prev");
            mMusicService.registerReceiver(this, filter);
        }

        if (notification != null) {
            mNotificationDisplayed = true;
            // Id 103 is also used by notify in onMetadataChanged and by cancel in
            // stopNotification, so all three act on the same notification.
            mMusicService.startForegroundForMusicService(103, notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        // IMPORTANCE_NONE with private lockscreen visibility applies to the channel, while the
        // builder sets VISIBILITY_PUBLIC on each notification. Creating a channel whose id already
        // exists does not fail, so this runs on every build.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) GBApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    /**
     * Remove the persistent notification.
     */
    public void stopNotification() {
        // The flag is cleared first, so repeated calls do nothing.
        if (mNotificationDisplayed) {
            mNotificationDisplayed = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForegroundForMusicService(true);
            // unregisterReceiver throws IllegalArgumentException if this receiver was never
            // registered, for example after setStarted(true) without a registering
            // startNotification.
            try {
                mNotificationManager.cancel(103);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
        }
    }

    /**
     * Sets the flag directly without registering anything, which affects what startNotification
     * and stopNotification will do next.
     */
    public void setStarted(boolean started) {
        mNotificationDisplayed = started;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that carry no action are ignored.
        final String action = intent.getAction();
        if (action == null) return;
        switch (action){
            case "com.obvizo.event3.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.event3.play":
                // Play starts again from the current metadata's media id rather than resuming; it
                // does nothing when Utils.isStringValid rejects that id.
                String mediaID = mMetadata.getDescription().getMediaId();
                if (Utils.isStringValid(mediaID)){
                    mTransportControls.playFromMediaId(mediaID, null);
                }
                break;
            case "com.obvizo.event3.stop":
                // When this section setting is on, a stop sends the custom action ACTION_RESET to
                // the session instead of calling stop.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                }else {
                    mTransportControls.stop();
                }
                break;
            case "com.obvizo.event3.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.event3.prev":
                mTransportControls.skipToPrevious();
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Update the state based on a change on the session token. Called either when
     * we are running for the first time or when the media session owner has destroyed the session
     * (see [android.media.session.MediaController.Callback#onSessionDestroyed()])
     *
     * @throws RemoteException
     */
    private void updateSessionToken() throws RemoteException {
        // The controller is rebuilt only when the token changes. For example, on the first call
        // mSessionToken is null and a non-null token builds a controller, while a later call with
        // an equal token does nothing.
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        if ((mSessionToken == null && freshToken != null) ||
                (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            if (mController != null) {
                // Detaching mCb from the old controller stops a stale session from updating this
                // notification.
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // The callback is re-attached only while a notification is shown, matching the
                // registration done in startNotification.
                if (mNotificationDisplayed) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    /**
     * Tapping the notification opens SplashscreenActivity with the deep link as its data;
     * FLAG_UPDATE_CURRENT on request code 100 lets each rebuild replace the data.
     */
    private PendingIntent createContentIntent(MediaDescriptionCompat mediaDescription) {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(mediaDescription)));
        return PendingIntent.getActivity(mMusicService, 100, openUI,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Built from the description's media id and the metadata's "__UNFORMATTED_ID__". For example,
     * ids "s1" and "42" give the custom scheme followed by "#!section=s1&item=42"; if either id is
     * empty, the link is an empty string.
     */
    private String createInternalLink(MediaDescriptionCompat description){

        String actualSectionId = description.getMediaId();
        String itemUnformattedId = mMetadata.getString("__UNFORMATTED_ID__");
        return (!TextUtils.isEmpty(actualSectionId) && !TextUtils.isEmpty(itemUnformattedId)) ?
                String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", actualSectionId, itemUnformattedId) :
                "";
    }

    /**
     * Creates Notification based on the mMetadata to be displayed to notify the
     * user about music that is playing. When the mMetadata or the playback state
     * is invalid, returns null.
     */
    private Notification createNotification() {
        // Both callers treat null as "post nothing".
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        // These fields are set here as a side effect, and startNotification reads them right after
        // this method returns.
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == ModuleType.LIVE;
        // Channels exist only from Android O onward; older versions take the id without creating a
        // channel.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createNotificationChannel("media_channel", "gb_media_channel") : "media_channel";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService, channelId);

        MediaDescriptionCompat description = mMetadata.getDescription();

        String fetchArtUrl = mMetadata.getString("__LARGE_THUMBNAIL__");

        // Use a placeholder art when no cached art is available.
        Bitmap art = null;

        // Three cases for the large icon: no URL uses the app icon, a URL whose image is not
        // cached uses the audiotrack icon, and a cached URL uses the cached bitmap.
        if (fetchArtUrl == null || fetchArtUrl.isEmpty()) {
            art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
        } else {
            art = AlbumArtCache.getInstance().getBigImage(fetchArtUrl);
            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
            }
        }

        // Index of the play/pause action, shown in the compact view
        int numActions = 0;

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            numActions++;
        }

        addPlayPauseAction(builder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

        builder.setColorized(true);

        // The compact view shows only the play/pause action, and the cancel button fires the stop
        // key event from createActionIntent.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(numActions)
                            .setMediaSession(mSessionToken)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(createActionIntent()))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        // setNotificationPlaybackState may turn the chronometer off again when the player is not
        // playing.
        if (!mIsLiveStream) {
            builder.setUsesChronometer(true);
        }

        setNotificationPlaybackState(builder);

        return builder.build();

    }

    /**
     * Sends a media-button broadcast containing a KEYCODE_MEDIA_STOP key-down event.
     */
    private PendingIntent createActionIntent() {
        Intent stopIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        stopIntent.setPackage(mMusicService.getPackageName());
        // The cancel button sends a media-button stop key to this package only.
        stopIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        return PendingIntent.getBroadcast(mMusicService, 0, stopIntent, IntentUtils.getPendingIntentFlags(0));
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // While playing, a live stream shows the stop icon and sends the stop intent, but keeps
        // the pause label.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // Leaves foreground mode while keeping the notification, and skips the timing and ongoing
        // settings. On the first startNotification call the flag is still false during the build,
        // so that build always takes this branch.
        if (mPlaybackState == null || !mNotificationDisplayed) {
            mMusicService.stopForegroundForMusicService(false);
            return;
        }

        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // Backdating the start time by the position makes the chronometer show elapsed
            // playback. For example, a position of 30000 ms sets when to now minus 30 s, and the
            // display starts at 0:30.
            builder
                    .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);
            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * Registered only while the notification is displayed; startNotification, updateSessionToken
     * and stopNotification attach and detach it.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            // Only stores the new state and does not rebuild the notification, so the buttons
            // change on the next metadata change or startNotification. NONE or STOPPED leaves
            // foreground mode but keeps the notification.
            mPlaybackState = state;
            if (state.getState() == PlaybackStateCompat.STATE_NONE ||
                    state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                mMusicService.stopForegroundForMusicService(false);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                // Re-posting under id 103 replaces the notification that is currently shown.
                mNotificationManager.notify(103, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // When the session is destroyed, the token is re-checked so a new session gets a new
            // controller; a RemoteException leaves the current controller in place.
            super.onSessionDestroyed();
            try {
                updateSessionToken();
            } catch (RemoteException e) {
                // Ignore
            }
        }
    };
}

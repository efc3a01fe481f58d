/*
 * Side effects that keep an ongoing notification in step with the companion store's enabled flag.
 * Setting the flag dispatches a display or a dismiss action, and their effects post or cancel the
 * notification under one shared id.
 */
package com.obvizo.redux.companionapp.store

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R

/**
 * Shared by notify and cancel, so dismissing removes exactly the notification that was displayed.
 */
private const val NOTIFICATION_ID = 104
/**
 * Must match the channel created below on Android 8 and later.
 */
private const val CHANNEL_ID = "companion_app_channel"

/** Enabling shows the companion notification, disabling dismisses it. */
class SetCompanionAppStateSideEffect : BaseSideEffect<CompanionAppAction.SetCompanionAppStateAction, CompanionAppState>() {
    override fun execute(action: CompanionAppAction.SetCompanionAppStateAction, store: BaseStoreManagement<CompanionAppState, *>) {
        store.dispatchAsyncAction(
            if (action.isEnabled) CompanionAppAction.DisplayNotificationAction() else CompanionAppAction.DismissNotificationAction()
        )
    }
}

class DisplayNotificationSideEffect : BaseSideEffect<CompanionAppAction.DisplayNotificationAction, CompanionAppState>() {
    override fun execute(action: CompanionAppAction.DisplayNotificationAction, store: BaseStoreManagement<CompanionAppState, *>) {
        val context = GBApplication.getAppContext()
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so this can run on
            // every display.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.companion_app_title), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Ongoing, so the user cannot swipe it away; it stays until cancelled.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(context.getString(R.string.companion_app_title))
            .setContentText(context.getString(R.string.companion_app_enabled))
            .setOngoing(true)
            .build()
        // Notifying again with the same id replaces the earlier notification instead of adding
        // one.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }
}

class DismissNotificationSideEffect : BaseSideEffect<CompanionAppAction.DismissNotificationAction, CompanionAppState>() {
    override fun execute(action: CompanionAppAction.DismissNotificationAction, store: BaseStoreManagement<CompanionAppState, *>) {
        NotificationManagerCompat.from(GBApplication.getAppContext()).cancel(NOTIFICATION_ID)
    }
}

/*
 * Shows download state to the user and to the app. Progress notifications are posted under one tag
 * and one channel. Completion sends the finished item as a local broadcast, then calls load with
 * the file's URI and a CompletionNotifier. Cancellation uses the same tag and id as the posted
 * notification. showProgressNotification creates the channel and builds the notification with the
 * PendingIntent from createContentIntent. It posts only when notification permission is granted.
 */
package app.media

import android.Manifest.permission.POST_NOTIFICATIONS
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.actions.CompletionNotifier
import app.files.getFileUri
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions
import face.downloader.ui.main.MainActivity

object DownloadNotifications {

    /**
     * Does nothing when showNotification is false. Otherwise the broadcast is sent before load is
     * called. The URI is taken from the original item, while the broadcast and the notifier both
     * get the copy with downloadStatus 1.
     */
    fun notifyDownloadComplete(context: Context, item: FileItem, showNotification: Boolean) {
        if (showNotification) {
            val completedItem = item.copy(downloadStatus = 1)
            val localIntent = Intent("face.downloader.COMPLETE_MEDIA_ACTION").apply {
                putExtra("item", completedItem)
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent)
            with(ContextExtensions) {
                // The completion notification replaces the progress one inside the load callback.
                context.load(context.getFileUri(item), CompletionNotifier(context, completedItem))
            }
        }
    }

    /**
     * The tag and id must match the ones notify used in showProgressNotification, so callers pass
     * the item's notifyId. Without the notification permission, nothing is cancelled.
     */
    fun cancelNotification(context: Context, itemId: Int) {
        val hasNotificationPermission =
            ContextCompat.checkSelfPermission(
                context,
                POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

        if (hasNotificationPermission) {
            val notifyMgr = NotificationManagerCompat.from(context)
            notifyMgr.cancel("face.downloader", itemId)
        }
    }

    /**
     * Tapping the notification opens MainActivity in a fresh task and clears any existing one.
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call resolve to the same PendingIntent,
     * which all notifications share.
     */
    fun createContentIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The newer branch adds FLAG_IMMUTABLE, which older API levels lack.
        val pendingFlags = if (BuildVersion.isAtLeast(23)) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivity(context, 0, intent, pendingFlags)
    }

    /**
     * Posts or updates one notification per item. Flags 0 with progress 40 gives an indeterminate
     * bar with max 100, the ETA text and the ongoing state. Flags 0x14 with progress 40 gives
     * progress 0, max 0 and no indeterminate bar, so there is no bar, no text, and the
     * notification can be dismissed. Flags 0x10 with progress 100 drops the bar the same way.
     */
    @SuppressLint("RestrictedApi")
    fun showProgressNotification(
        context: Context,
        item: FileItem,
        progress: Int,
        eta: String,
        flags: Int
    ) {
        // Bit 4 resets the progress, bit 0x10 turns off the indeterminate bar
        val currentProgress = if (flags and 4 != 0) 0 else progress
        val indeterminate = flags and 0x10 == 0
        val title = item.name
        createChannel(context)
        // Progress 0 and progress 100 both count as not downloading. Max then becomes 0, and
        // unless the bar is indeterminate, setProgress removes it.
        val isDownloading = currentProgress != 0 && currentProgress != 100
        val maxProgress = if (isDownloading) 100 else 0
        val pendingIntent = createContentIntent(context)
        val builder = NotificationCompat.Builder(context, "face.downloader.download_file_worker").apply {
            setSmallIcon(android.R.drawable.stat_sys_download_done)
            setContentTitle(title)
            // The ETA text and the ongoing (non-swipeable) state apply only while a bar is active.
            if (isDownloading || indeterminate)
                setContentText(eta)
            setOngoing(isDownloading || indeterminate)
            // Repeated updates for the same tag and id refresh silently instead of alerting each
            // time.
            setOnlyAlertOnce(true)
            priority = NotificationCompat.PRIORITY_LOW
            setAutoCancel(true)
            setSound(null)
            // The timestamp is the item's creation time, so it stays fixed across updates.
            setWhen(item.createTime.time)
            // Set progress indicator
            setProgress(maxProgress, currentProgress, indeterminate)
            setContentIntent(pendingIntent)
        }
        val hasNotificationPermission =
            ContextCompat.checkSelfPermission(
                context,
                POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

        if (hasNotificationPermission) {
            val notifyMgr = NotificationManagerCompat.from(context)
            val notification = builder.build()
            // The tag plus notifyId identifies this notification. Later calls replace it, and
            // cancelNotification removes it.
            notifyMgr.notify("face.downloader", item.notifyId, notification)
        }
    }

    /**
     * Called before every progress post. Re-creating an existing channel ID leaves the user's
     * settings for it unchanged. This ID must match the one the builder uses.
     */
    fun createChannel(context: Context) {
        // Channels exist only from Android O. Earlier versions rely on the builder's low priority.
        if (BuildVersion.isAtLeast(Build.VERSION_CODES.O)) {

            val importance = NotificationManagerCompat.IMPORTANCE_LOW
            val mChannel = NotificationChannel("face.downloader.download_file_worker", "Downloads", importance)

            mChannel.setSound(null, null) // Disable sound for this channel
            mChannel.enableVibration(false) // Disable vibration
            val notificationManager: NotificationManagerCompat =
                NotificationManagerCompat.from(context)
            notificationManager.createNotificationChannel(mChannel)
        }
    }
}

/*
 * Builds and posts the notification shown when a download finishes, with the item's image as large
 * icon and big picture and a tap that opens the app on that item. invoke takes an already loaded
 * drawable and makes sure the channel exists. It then converts the image and builds a
 * PendingIntent keyed by the item's notifyId. It posts only when notification permission is
 * granted, and first clears the untagged notification with the same id.
 */
package app.actions

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.media.BuildVersion
import face.downloader.R
import face.downloader.models.FileItem
import face.downloader.ui.main.MainActivity

/**
 * The download-complete notification of [fileItem] (ActionDispatcher's else branch): shows the
 * loaded [Drawable] and opens the item with VIEW_MEDIA_ACTION.
 */
class CompletionNotifier(private val context: Context, private val fileItem: FileItem) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        // creates the notification channel on API 26+
        if (BuildVersion.isAtLeast(26)) {
            val channel = NotificationChannel(
                "face.downloader.download_file_complete",
                context.getString(R.string.download_finished),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            NotificationManagerCompat.from(context).createNotificationChannel(channel)
        }
        val bitmap = drawable?.let {
            // A BitmapDrawable without a bitmap becomes null rather than going to toBitmap; a null
            // drawable also leaves the notification without a picture.
            if (it is BitmapDrawable && it.bitmap == null) null else it.toBitmap()
        }
        val style = NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(bitmap)

        val intent = Intent(context, MainActivity::class.java)
        intent.setAction("face.downloader.VIEW_MEDIA_ACTION")
        intent.putExtra("item", fileItem)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Using notifyId as the request code keeps one PendingIntent per item; extras don't count
        // when PendingIntents are matched, so a shared code would reuse another item's intent.
        val pendingIntent = PendingIntent.getActivity(
            context, fileItem.notifyId, intent,
            if (BuildVersion.isAtLeast(23)) PendingIntent.FLAG_IMMUTABLE else 0
        )

        val builder = NotificationCompat.Builder(
            context,
            "face.downloader.download_file_complete"
        ).apply {
            setSmallIcon(android.R.drawable.stat_sys_download_done)
            setContentTitle(fileItem.name)
            setAutoCancel(true)
            priority = NotificationCompat.PRIORITY_DEFAULT
            setLargeIcon(bitmap)
            setStyle(style)
            // The share action fires the same pending intent as tapping the notification.
            addAction(
                R.drawable.ic_notification_share,
                context.getString(R.string.share_title),
                pendingIntent
            )
            setContentIntent(pendingIntent)
        }
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            NotificationManagerCompat.from(context)
                .apply {
                    // Removes an untagged notification with this id before posting the tagged one,
                    // since the tag makes them different notifications.
                    cancel(null, fileItem.notifyId)
                    notify(
                        "face.downloader",
                        fileItem.notifyId,
                        builder.build()
                    )
                }
        }
    }
}

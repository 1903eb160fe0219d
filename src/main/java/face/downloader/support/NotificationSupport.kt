/*
 * Base for handlers that process a Notification2 with flags, which default to 0.
 */
package face.downloader.support

import notifications.Notification2

abstract class NotificationSupport {
    abstract suspend fun processNotification(notification: Notification2, flags: Int = 0)
}

package common

import android.content.IntentFilter

/** The local broadcasts MainActivity listens to while started. */
object MediaIntents {
    const val ACTION_COMPLETE_MEDIA = "face.downloader.COMPLETE_MEDIA_ACTION"

    val intentFilter = IntentFilter(ACTION_COMPLETE_MEDIA)
}

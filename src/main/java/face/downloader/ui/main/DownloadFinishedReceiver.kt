package face.downloader.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import face.downloader.models.FileItem

/**
 * MainActivity's receiver: a finished download's item goes to the "download finished"
 * dialog through the activity's view model.
 */
class DownloadFinishedReceiver(private val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val item = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("item", FileItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("item") as? FileItem
        } ?: return
        activity.viewModel.value.finishedDownload.value.value = item
    }
}

package com.facebook.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import face.downloader.models.FileItem
import face.downloader.ui.main.MainActivity

/**
 * MainActivity's receiver (kind 4): a finished download's item goes to the "download finished"
 * dialog through the activity's view model.
 */
class c_2(private val activity: MainActivity, private val kind: Int) : BroadcastReceiver() {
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

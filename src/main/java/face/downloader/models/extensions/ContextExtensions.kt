package face.downloader.models.extensions

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.snackbar.Snackbar
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.EditText
import app.utils.ContextUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import face.downloader.R
import face.downloader.models.FileItem

object ContextExtensions {
    /**
     * Restarts the activity: recreates it in place, or starts the given intent and finishes this one.
     */
    fun Activity.recreateActivity(intent: Intent?) {
        if (intent == null) {
            recreate()
        } else {
            startActivity(intent)
            finish()
        }
    }

    fun Context.showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /** showToast in the form ContextExtensions.showToast(context, resId). */
    @JvmName("showToastOn")
    fun showToast(context: Context, resId: Int) = context.showToast(resId)

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Loads the image (or video frame) at [uri] and hands it to [callback]; null if it fails. */
    fun Context.load(uri: Uri, callback: (Drawable?) -> Any?) {
        val request = ImageRequest.Builder(this)
            .data(uri)
            .target(onSuccess = { callback(it) }, onError = { callback(null) })
            .build()
        imageLoader.enqueue(request)
    }

    fun View.showSnackBar(messageRes: Int) {
        Snackbar.make(this, messageRes, Snackbar.LENGTH_SHORT).show()
    }

    /** A long snackbar with one action button. */
    fun View.showSnackBar(messageRes: Int, actionRes: Int, action: () -> Unit) {
        Snackbar.make(this, messageRes, Snackbar.LENGTH_LONG).setAction(actionRes) { action() }.show()
    }

    /** Opens this app's page in the system settings. */
    fun Context.openSettings() {
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** A list dialog with one checked row; a tap hands the dialog and the row's position to onSelected. */
    fun Context.showLSingleChoiceDialog(
        title: String,
        items: List<String>,
        checkedItem: Int,
        onSelected: (DialogInterface, Int) -> Unit,
    ) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), checkedItem) { dialog, which -> onSelected(dialog, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun Context.copyText(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        showToast(R.string.copied)
    }

    /** Offers the item's file to the apps that take its type. */
    fun Context.shareFile(item: FileItem) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(ContextUtils.mimeOf(item))
            .putExtra(Intent.EXTRA_STREAM, ContextUtils.uriOf(this, item))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
    }

    /** Asks for a new name, starting from [path]; OK hands the text to [itemClick]. */
    fun Context.showRenameDialog(path: String, itemClick: (Any?) -> Unit) {
        val input = EditText(this)
        input.setText(path)
        input.setHint(R.string.rename_hint)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.rename)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ -> itemClick(input.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The row's status line for a status code. */
    fun getStatusMsg(context: Context, status: Int): String = context.getString(
        when (status) {
            1 -> R.string.message_done
            2 -> R.string.message_merge_pending
            3 -> R.string.message_file_missing
            4 -> R.string.message_paused
            5 -> R.string.message_downloading
            6 -> R.string.message_merging
            else -> R.string.message_failed
        }
    )
}

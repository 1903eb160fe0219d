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
}

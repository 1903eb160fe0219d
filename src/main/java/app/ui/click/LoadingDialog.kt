package app.ui.click

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/**
 * Holds the progress dialog shown while a link is analysed.
 */
class LoadingDialog(val context: Context) {
    /**
     * Null until show is first called; afterwards it holds the dialog built by the latest call.
     */
    var dialog: Dialog? = null

    fun show(cancelable: Boolean, message: String?) {
        // Dismissing the previous dialog first keeps repeated calls from stacking dialogs.
        dialog?.dismiss()
        dialog = AlertDialog.Builder(context)
            .setView(ProgressBar(context))
            .setMessage(message)
            .setCancelable(cancelable)
            .show()
    }
}

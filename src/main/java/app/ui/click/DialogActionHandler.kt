/*
 * Runs one file-dialog action per kind: 0 passes the item to the listener and closes, 1 closes, 2
 * deletes and closes, 3 copies the origin URL, and any other kind shares the file, with copy and
 * share leaving the dialog open.
 */
package app.ui.click

import android.view.View
import app.executors.BackgroundRunner
import utils.deleteItem
import face.downloader.models.extensions.ContextExtensions

// Handles the buttons of the file dialog; kind selects which button this instance serves.
class DialogActionHandler(
    val dialog: FileActionDialog,
    val kind: Int,
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                dialog.listener?.invoke(dialog.item)
                dialog.dismiss()
            }

            1 -> dialog.dismiss()

            2 -> {
                // The delete is handed to the background runner and the dialog is dismissed
                // without waiting for it to finish.
                BackgroundRunner.run { dialog.context.deleteItem(dialog.item) }
                dialog.dismiss()
            }

            3 -> with(ContextExtensions) { dialog.getContext().copyText(dialog.item.originUrl) }

            else -> with(ContextExtensions) { dialog.getContext().shareFile(dialog.item) }
        }
    }
}

/*
 * Asks the user to confirm deleting the current selection in a dialog whose message comes from a
 * string resource, and deletes only when OK is pressed.
 */
package app.callbacks

import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.core.text.HtmlCompat
import face.downloader.R

suspend fun deleteConfirmCoroutine(toolbar: SelectionToolbar) {
    val context = toolbar.fragment.requireContext()
    val template = toolbar.fragment.getString(R.string.delete_items)
    // The template's placeholder receives the number of selected entries, so three selected items
    // put 3 into the message.
    val message = String.format(template, toolbar.selectHelper.selectedItems.size)
    val handler = DialogInterface.OnClickListener { _, _ -> toolbar.deleteSelected() }
    val builder = MaterialAlertDialogBuilder(context, 0)
    builder.setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
    // OK runs SelectionToolbar.deleteSelected, which deletes the items. Cancel has no listener and only
    // closes the dialog.
    builder.setPositiveButton(R.string.ok, handler).setNegativeButton(R.string.cancel, null).show()
}

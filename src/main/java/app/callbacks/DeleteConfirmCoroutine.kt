package app.callbacks

import M0.b_2
import androidx.core.text.HtmlCompat
import face.downloader.R

suspend fun deleteConfirmCoroutine(toolbar: SelectionToolbar) {
    val context = toolbar.fragment.requireContext()
    val template = toolbar.fragment.getString(R.string.delete_items)
    // The template receives the selected count. With 3 items selected, the format gets 3.
    val message = String.format(template, toolbar.selectHelper.selectedItems.size)
    val handler = DialogClickHandler(toolbar, 0)
    val builder = b_2(context, 0)
    builder.a.f = HtmlCompat.a(message)
    // OK runs DialogClickHandler case 0, which deletes the items. Cancel has no listener and only
    // closes the dialog.
    builder.c(R.string.ok, handler).b(R.string.cancel, null).a()
}

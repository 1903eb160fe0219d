package app.history

import android.view.View
import app.ui.click.MenuBottomSheet
import app.utils.ViewUtils
import face.downloader.models.FileItem

/**
 * Shows the overflow menu for a history row, with [FileMenuHandler] handling the menu items.
 *
 * @property holder history row owning the menu
 * @property item file represented by the row
 * @property canRename whether a rename entered in the menu is applied
 */
class MoreMenuClickListener(
    private val holder: HistoryViewHolder,
    private val item: FileItem,
    private val canRename: Boolean,
) : View.OnClickListener {
    /**
     * Creates and shows the bottom sheet menu for the related history row.
     *
     * @param view view that triggered the menu
     */
    override fun onClick(view: View) {
        val con = ViewUtils.context(holder)
        // This is the mode 0 handler, which receives the tapped MenuItem. canRename is passed on
        // to the rename handler it creates later.
        val menu = FileMenuHandler(holder, item, canRename)
        val dialog = MenuBottomSheet(
            context = con,
            fileMenuHandler = menu,
        ).dialog
        // A new sheet is built on every tap, so no menu state is kept between taps.
        dialog.show()
    }
}

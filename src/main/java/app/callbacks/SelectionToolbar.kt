package app.callbacks

import androidx.appcompat.widget.Toolbar
import app.actions.DispatchingAction
import app.history.HistoryFragment
import app.ui.click.ActionClickListener
import app.utils.ViewUtils
import face.downloader.R
import face.downloader.models.FileItem

class SelectionToolbar(
    val selectHelper: SelectHelper<FileItem>,
    val fragment: HistoryFragment,
    val toolbar: Toolbar,
    val startDelete: MenuActionCallback,
) {

    var selectionEnabled = false

    init {
        // Delete and select-all clicks go to MenuActionCallback kind 0, with this toolbar as the
        // target.
        val menuHandler = MenuActionCallback(kind = 0, target = this)
        toolbar.n(R.menu.menu_selecting)
        toolbar.setOnMenuItemClickListener(ActionClickListener(menuHandler))
        // The navigation icon dispatches to this toolbar through DispatchingAction with node 1.
        ViewUtils.setNavigationAction(toolbar, DispatchingAction(target = this, nodeId = 1))
    }
}

/*
 * Drives the selection toolbar of a history screen: its menu and navigation icon enter and leave
 * selection mode, select all items, and start a confirmed delete. selectionEnabled records whether
 * the toolbar is showing for selection, and each exit path clears the selection, hides the toolbar
 * and resets the flag together. Deleting runs in order: confirmation dialog, then deleteSelected,
 * which gathers the items and passes them to startDelete.
 */
package app.callbacks

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import app.history.HistoryFragment
import app.utils.ViewUtils
import face.downloader.R
import face.downloader.models.FileItem
import kotlinx.coroutines.launch

class SelectionToolbar(
    val selectHelper: SelectHelper<FileItem>,
    val fragment: HistoryFragment,
    val toolbar: Toolbar,
    val startDelete: (List<FileItem>) -> Unit,
) {

    /**
     * Decides what the navigation icon does; only onSelectionMode and the navigation handler
     * change it.
     */
    var selectionEnabled = false

    init {
        // Delete and select-all clicks go to onMenuItemClick.
        toolbar.inflateMenu(R.menu.menu_selecting)
        toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
        // The navigation icon leaves selection mode, or navigates up when selection is off.
        ViewUtils.setNavigationAction(toolbar) {
            if (selectionEnabled) {
                selectHelper.clearSelection()
                toolbar.isVisible = false
                selectionEnabled = false
            } else {
                Navigation.findNavController(fragment.requireView()).navigateUp()
            }
        }
    }

    fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        return if (itemId == R.id.action_delete) {
            // The confirmation runs in the fragment's lifecycle scope, so it is cancelled if the
            // fragment is destroyed first.
            fragment.lifecycleScope.launch {
                deleteConfirmCoroutine(this@SelectionToolbar)
            }
            true
        } else if (itemId == R.id.action_select_all) {
            selectHelper.selectAll()
            true
        } else {
            false
        }
    }

    /** Shows the toolbar when selection mode starts; hiding it clears the selection first. */
    fun onSelectionMode(visible: Boolean) {
        if (visible) {
            toolbar.isVisible = true
            selectionEnabled = true
        } else {
            selectHelper.clearSelection()
            toolbar.isVisible = false
            selectionEnabled = false
        }
    }

    /** Hands the selected items to [startDelete] and clears the selection. */
    fun deleteSelected() {
        val selectedList = ArrayList<FileItem>()
        // selectedItems holds positions; positions for which itemAt returns null are skipped.
        for (index in selectHelper.selectedItems) {
            val item = selectHelper.itemAt(index)
            if (item != null) {
                selectedList.add(item)
            }
        }
        // The selection is cleared before startDelete runs, so it is already empty when deletion
        // begins.
        selectHelper.clearSelection()
        startDelete(selectedList)
    }
}

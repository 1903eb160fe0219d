/*
 * Builds a cancelable bottom-sheet dialog that lists the entries of a menu resource.
 * Initialization inflates the dialog layout and checks that its list and bottom bar exist. It then
 * sets up the dialog and its window, and fills the list with a MenuItemAdapter. A tap on a row
 * dismisses the dialog first and then passes the item to the FileMenuHandler.
 */
package app.ui.click

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.appcompat.widget.PopupMenu
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.history.FileMenuHandler
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.DialogBinding
import utils.WindowUtils
import face.downloader.R

class MenuBottomSheet(context: Context, fileMenuHandler: FileMenuHandler) {
    val dialog: BottomSheetDialog

    init {
        var missingId: Int
        val layoutInflater = LayoutInflater.from(context)
        val inflated = layoutInflater.inflate(R.layout.dialog, null, false)

        // missingId follows the lookup in progress, so the exception names the list if it is
        // absent and the bottom bar otherwise; the bar is searched only after the list is found.
        missingId = R.id.dialog_list
        val dialogList: RecyclerView? = ViewBindings.findChildViewById(inflated, R.id.dialog_list)
        var dialogBtmBar: View? = null
        if (dialogList != null) {
            missingId = R.id.dialog_btm_bar
            dialogBtmBar = ViewBindings.findChildViewById(inflated, R.id.dialog_btm_bar)
        }
        if (dialogList == null || dialogBtmBar == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflated.resources.getResourceName(
                        missingId
                    )
                )
            )
        }
        val layout = inflated as CoordinatorLayout
        DialogBinding(layout, dialogList, dialogBtmBar)
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        if (window != null) {
            WindowUtils.setupDialogWindow(window)
        }
        val itemList = ArrayList<MenuItem>()

        // The menu resource is inflated through a detached popup menu to obtain its items
        val menu = PopupMenu(context, View(context)).menu
        MenuInflater(context).inflate(R.menu.item_menu, menu)

        // Items are copied in menu order, so row positions match the order declared in the menu
        // resource.
        for (index in 0..<menu.size()) {
            val item = menu.getItem(index)
            itemList.add(item)
        }
        // A tap closes the sheet, then hands the item to fileMenuHandler.
        val dispatchFunction = { item: MenuItem ->
            dialog.dismiss()
            fileMenuHandler.invoke(item)
        }
        dialogList.adapter = MenuItemAdapter(itemList, dispatchFunction)
    }
}

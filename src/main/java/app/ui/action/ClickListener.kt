/*
 * Handles clicks on SettingsFragment views according to kind. Kind 0 passes the clicked view's id
 * and the fragment's nav controller to menuHandler. Any other kind opens a single-choice theme
 * dialog whose selection goes to DialogClickHandler with kind 4.
 */
package app.ui.action

import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import android.content.Context
import android.view.View
import androidx.navigation.fragment.findNavController
import app.callbacks.DialogClickHandler
import face.downloader.R
import face.downloader.ui.settings.SettingsFragment

class ClickListener(
    val fragment: SettingsFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.menuHandler.handleMenuItem(v.id, fragment.findNavController())
            else -> fragment.run {
                val modes = arrayOf(
                    getString(R.string.mode_day),
                    getString(R.string.mode_night),
                    getString(R.string.mode_system)
                )
                // The value is read from the private app_settings preferences. With nothing stored
                // it defaults to 2, which is mode_system in the array above, so the dialog
                // preselects the system entry.
                val currentMode = requireContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    .getInt("theme_mode", 2)

                // The stored mode is the index of the checked item
                AlertDialogBuilder(requireContext(), 0)
                    .setTitle(R.string.theme)
                    .setSingleChoiceItems(modes, currentMode, DialogClickHandler(fragment, 4))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }
}

/*
 * Handles a dialog click according to caseIndex: case 0 deletes the toolbar selection, case 4
 * saves and applies the theme chosen in a settings dialog, and any other index does nothing.
 */
package app.callbacks

import android.content.Context
import android.content.DialogInterface
import face.downloader.ui.settings.SettingsFragment

class DialogClickHandler(private val target: Any, private val caseIndex: Int) : DialogInterface.OnClickListener {
    
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (caseIndex) {
            0 -> {
                // Hands the selected items to the delete callback
                (target as SelectionToolbar).deleteSelected()
            }
            4 -> {
                val fragment = target as SettingsFragment
                val context = fragment.requireContext()
                // The chosen list position is saved as is, not the night-mode constant it maps to
                // below.
                context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("theme_mode", which).apply()
                // Position 0 means light, 1 means dark, and any other position, such as 2, follows
                // the system setting.
                val selectedTheme = when (which) {
                    0 -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
                    1 -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
                    else -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
                androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(selectedTheme)
                fragment.updateThemeLabel()
                dialog!!.dismiss()
            }
        }
    }
}

package utils

import android.view.ViewGroup
import android.view.Window

/** Window helpers of the app's dialogs. */
object WindowUtils {
    /** A bottom sheet's window spans the screen's width. */
    fun setupDialogWindow(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

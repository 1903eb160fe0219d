package observers

import android.app.Dialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Dismisses a dialog when its host activity is destroyed, so the dialog's window does not leak.
 */
class DialogLifecycleObserver(private val dialog: Dialog) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        dialog.dismiss()
    }
}

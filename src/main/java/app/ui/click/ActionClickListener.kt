package app.ui.click

import android.view.View

// Forwards a click to the wrapped action.
class ActionClickListener(
    val kind: Int,
    val action: (View) -> Unit,
) : View.OnClickListener {

    /**
     * Kind 0 calls action directly; the SDK's handlers behind the other kinds are not part of the
     * app.
     */
    override fun onClick(view: View) {
        action(view)
    }
}

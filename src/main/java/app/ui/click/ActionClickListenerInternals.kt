// Swept-in SDK internals that were part of the first commit's ActionClickListener; kept out of the build (README).
// The app's own part is ActionClickListener.kt.
package app.ui.click

import android.view.View
import com.inmobi.media.Xg

// Forwards a click to the wrapped action, either directly or through one of the SDK's handlers.
class ActionClickListenerInternals(
    val kind: Int,
    val action: (View) -> Unit,
) : View.OnClickListener {

    /**
     * Kind 0 calls action directly. Any other value outside 1 to 7, negatives included, goes to
     * Xg.h.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> action(view)
            1 -> Xg.a(action, view)
            2 -> Xg.b(action, view)
            3 -> Xg.c(action, view)
            4 -> Xg.d(action, view)
            5 -> Xg.e(action, view)
            6 -> Xg.f(action, view)
            7 -> Xg.g(action, view)
            else -> Xg.h(action, view)
        }
    }
}

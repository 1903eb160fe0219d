package extensions

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment

/** True while the media viewer is on screen. */
var isViewerActive = false

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setToolbarVisible(visible: Boolean) = setVisible(visible)

fun Toolbar.setNavigationBackPressed(onBack: () -> Unit) {
    setNavigationOnClickListener { onBack() }
}

/** Hands the system-bar insets to block each time they change. */
fun View.applyWindowInsets(block: (Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        block(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
        insets
    }
}

private fun Fragment.systemBarsController(): WindowInsetsControllerCompat? {
    val window = activity?.window ?: return null
    return WindowCompat.getInsetsController(window, window.decorView)
}

/** Full screen hides the navigation bar; it comes back for a while on a swipe. */
fun Fragment.setFullscreen(fullscreen: Boolean) {
    systemBarsController()?.run {
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (fullscreen) hide(WindowInsetsCompat.Type.navigationBars())
        else show(WindowInsetsCompat.Type.navigationBars())
    }
}

fun Fragment.setStatusBarHidden(hidden: Boolean) {
    systemBarsController()?.run {
        if (hidden) hide(WindowInsetsCompat.Type.statusBars())
        else show(WindowInsetsCompat.Type.statusBars())
    }
}

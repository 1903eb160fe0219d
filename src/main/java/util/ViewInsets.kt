package util

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/** Calls listener with the view's window insets now and whenever they change. */
fun View.doOnApplyInsets(listener: (View, WindowInsetsCompat) -> Unit, flags: Int = 0) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        listener(v, insets)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

/** Keeps the window's content between the status bar and the navigation bar. */
fun Window.applySystemBarPadding() {
    decorView.findViewById<View>(android.R.id.content).doOnApplyInsets({ v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.updatePadding(top = bars.top, bottom = bars.bottom)
    })
}

fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

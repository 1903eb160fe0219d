package extensions

import android.view.Window
import androidx.core.view.WindowCompat

/** Lets the content draw behind the system bars. */
fun Window.applyEdgeToEdge() = WindowCompat.setDecorFitsSystemWindows(this, false)

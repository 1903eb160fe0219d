/*
 * Tells whether the device runs at least a given API level.
 */
package app.media

import android.os.Build

object BuildVersion {
    fun isAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version
}

fun isAtLeast(version: Int): Boolean = BuildVersion.isAtLeast(version)

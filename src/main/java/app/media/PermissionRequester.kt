/*
 * Checks the runtime permissions the current API level needs for a fragment and requests any that
 * are missing. A later full grant is reported to the state handler. ensurePermissions answers at
 * once when everything is granted. Otherwise it shows the caller's rationale or starts the system
 * request, whose result returns through the registered launcher.
 */
package app.media

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import fragments.binding.BindingFragment
import app.ui.handlers.HomeStateHandler

class PermissionRequester(
    val fragment: BindingFragment<*>,
    val stateHandler: HomeStateHandler?
) {

    companion object {
        /**
         * Evaluated once, from the isAtLeast checks. Where the empty array applies,
         * ensurePermissions returns true right away, since all on an empty array is true.
         */
        val requiredPermissions: Array<String> =
            when {
                isAtLeast(33) -> arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                isAtLeast(30) -> emptyArray()
                else -> arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
    }
    /**
     * Registration happens while the requester is constructed, so it has to be built during the
     * fragment's initialization. A result containing any denial leaves the handler uncalled.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> = fragment.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        if (results.values.all { it }) {
            stateHandler?.invoke(true)
        }
    }

    fun ensurePermissions(showRationale: () -> Unit): Boolean {
        val context = fragment.requireContext()

        val allGranted = requiredPermissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) return true

        val activity = fragment.requireActivity()

        val shouldShowRationale = requiredPermissions.any {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }

        // When a rationale is due, only the caller's UI runs and no request is launched.
        if (shouldShowRationale) {

            showRationale()

        } else {

            permissionLauncher.launch(requiredPermissions)

        }

        // False means not granted yet, and a later grant arrives through the state handler.
        return false
    }
}

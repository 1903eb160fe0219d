/*
 * Checks for an app update as soon as it is constructed and reports the outcome through callback.
 * The update info and the launcher's result each reach their own UpdateResultHandler.
 */
package app.media

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import face.downloader.ui.splash.StartActivity

class AppUpdateController(
    val activity: StartActivity,
    val callback: (Boolean) -> Unit
) {
    val manager: AppUpdateManager
    val launcher: ActivityResultLauncher<IntentSenderRequest>

    init {
        manager = AppUpdateManagerFactory.create(activity.applicationContext ?: activity)
        // registerForActivityResult must run before the activity is started, so the controller has
        // to be built early, such as in onCreate.
        launcher = activity.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            UpdateResultHandler(this)
        )
        // Without the Play Store the check fails at once and the handler reports false.
        manager.appUpdateInfo.addOnCompleteListener(UpdateResultHandler(this))
    }
}

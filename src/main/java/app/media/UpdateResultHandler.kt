/*
 * Turns the update-info task and the update flow's result into calls to the controller's callback.
 * A failed task, or any status other than the two handled ones, reports false. An available update
 * starts a flexible flow through the launcher, whose result comes back to onActivityResult.
 */
package app.media

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateResultHandler(val updater: AppUpdateController) : ActivityResultCallback<ActivityResult>, OnCompleteListener<AppUpdateInfo> {

    override fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK counts as success; a cancelled or failed flow reports false.
        updater.callback.invoke(result.resultCode == Activity.RESULT_OK)
    }

    override fun onComplete(task: Task<AppUpdateInfo>) {
        if (!task.isSuccessful) {
            updater.callback.invoke(false)
            return
        }
        val info = task.result
        val status = info.updateAvailability()
        val options = AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)
        if (status == UpdateAvailability.UPDATE_AVAILABLE) {
            updater.manager.startUpdateFlowForResult(info, updater.launcher, options)
        } else if (status == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // This older overload takes request code 1 and delivers its result to the activity's
            // own onActivityResult, not to this handler.
            @Suppress("DEPRECATION")
            updater.manager.startUpdateFlowForResult(info, updater.activity, options, 1)
        } else {
            updater.callback.invoke(false)
        }
    }
}

package app.media

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import update.UpdateInfo
import update.UpdateManagerImpl

/**
 * Serves both the update-info task and the launched update flow, and reports success or failure
 * through updater.callback.
 */
class UpdateResultHandler(val updater: AppUpdateController) : ActivityResultCallback<ActivityResult>, OnCompleteListener<Any> {

    override fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK counts as success; cancelling or any other code reports false.
        updater.callback.invoke(result.resultCode == Activity.RESULT_OK)
    }

    override fun onComplete(task: Task<Any>) {
        // A failed task reports false without reading its result.
        if (!task.isSuccessful) {
            updater.callback.invoke(false)
            return
        }
        val info = task.result as UpdateInfo
        val status = info.status
        val pendingIntent = info.pendingIntent
        // Status 2 launches through the registered launcher and status 3 through the activity with
        // request code 1; any other status reports false.
        if (status == 2) {
            case(0)
            val fManager = updater.manager as UpdateManagerImpl
            val launcher = updater.launcher
            // intentUsed is set before launching, so a pending intent is started at most once.
            if (pendingIntent != null && !info.intentUsed) {
                info.intentUsed = true
                launcher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
            }
        } else if (status == 3) {
            case(0)
            val fManager = updater.manager as UpdateManagerImpl
            val activity = updater.activity
            if (pendingIntent != null && !info.intentUsed) {
                info.intentUsed = true
                activity.startIntentSenderForResult(pendingIntent.intentSender, 1, null, 0, 0, 0, null)
            }
        } else {
            updater.callback.invoke(false)
        }
    }

    /** Checks that both required update options are set. */
    @Suppress("SameParameterValue")
    private fun case(value: Int): Byte {
        // With value 0, granted starts at 1, and 1 or 2 gives 3, so the check passes; value 1
        // would give 2 and throw.
        var granted: Byte = if (value == 1) 2 else 1
        val requested: Byte = 2
        granted = (granted.toInt() or requested.toInt()).toByte()
        if (granted.toInt() != 3) {
            val missing = StringBuilder()
            if ((granted.toInt() and 1) == 0) {
                missing.append(" appUpdateType")
            }
            if ((granted.toInt() and 2) == 0) {
                missing.append(" allowAssetPackDeletion")
            }
            throw IllegalStateException("Missing required properties:" + missing.toString())
        }
        return granted
    }
}

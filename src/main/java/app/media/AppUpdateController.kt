package app.media

import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.messaging.TaggedHolder
import checks.FileExistenceChecker
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import errors.UpdateException
import face.downloader.ui.splash.StartActivity
import logging.Logger
import okio.a_2
import service.Provider
import update.BackgroundRunner
import update.ServiceTask
import update.UpdateManager
import update.UpdateManagerImpl
import update.UpdateService

class AppUpdateController(
    val activity: StartActivity,
    val callback: a_2
) {
    val manager: UpdateManager
    val launcher: ActivityResultLauncher<IntentSenderRequest>

    init {
        val holder: TaggedHolder
        // Locking on the class means the shared instance is created at most once across threads,
        // and later controllers reuse it.
        synchronized(BackgroundRunner::class.java) {
            if (BackgroundRunner.instance == null) {
                // The activity is used only when there is no application context.
                val context = (activity.applicationContext ?: activity)
                val checker = FileExistenceChecker(context, false)
                BackgroundRunner.instance = TaggedHolder(checker)
            }
            holder = BackgroundRunner.instance
        }
        val inner = holder.value
        val provider = inner as Provider
        manager = provider.get() as UpdateManager
        // registerForActivityResult must run before the activity reaches STARTED, so this
        // controller must be built early, for example in onCreate.
        launcher = activity.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            UpdateResultHandler(this)
        )
        val impl = manager as UpdateManagerImpl
        val packageName = impl.context.packageName
        val logger = UpdateService.LOGGER
        val service = impl.service
        val handler = service.client
        // Without a client, the check fails at once with error -9 and the handler reports false.
        if (handler == null) {
            val objects = arrayOf<Any>(-9)
            // Level 6 is Log.ERROR.
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", Logger.format(logger.tag, "onError(%d)", objects))
            }
            val task: Task<Any> = Tasks.forException(UpdateException(-9))
            task.addOnCompleteListener(UpdateResultHandler(this))
        } else {
            logger.log("requestUpdateInfo(%s)", packageName)
            val taskCompletionSource = TaskCompletionSource<Any>()
            val requestTask = ServiceTask(service, taskCompletionSource, packageName, taskCompletionSource)
            val postTask = ServiceTask(handler, taskCompletionSource, taskCompletionSource, requestTask)
            // The request runs on the client's handler, and the handler added below is called when
            // taskCompletionSource's task completes.
            handler.handler.post(postTask)
            val task = taskCompletionSource.task
            task.addOnCompleteListener(UpdateResultHandler(this))
        }
    }
}

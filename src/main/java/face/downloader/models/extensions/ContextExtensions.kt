package face.downloader.models.extensions

import android.app.Activity
import android.content.Intent

object ContextExtensions {
    /**
     * Restarts the activity: recreates it in place, or starts the given intent and finishes this one.
     */
    fun Activity.recreateActivity(intent: Intent?) {
        if (intent == null) {
            recreate()
        } else {
            startActivity(intent)
            finish()
        }
    }
}

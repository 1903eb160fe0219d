package app.ui.actions

import android.content.Intent
import app.media.MenuItemHandler
import face.downloader.models.extensions.ContextExtensions
import face.downloader.ui.main.MainActivity

class MainActivityAction(
    private val activity: MainActivity,
    private val type: Int,
) : (() -> Any) {
    /**
     * Type 0 returns a new MenuItemHandler (the menu and drawer helper), type 1 clears the share flag, and any other
     * type recreates the activity from a fresh MainActivity intent.
     */
    override fun invoke(): Any {
        val mainActivity = activity
        return when (type) {
            0 -> MenuItemHandler(mainActivity)
            1 -> {
                // The flag is left alone once the activity is destroyed.
                if (!mainActivity.isDestroyed) {
                    mainActivity.isShareIntent = false
                }
                Unit
            }
            else -> {
                with(ContextExtensions) { mainActivity.recreateActivity(Intent(mainActivity, MainActivity::class.java)) }
                Unit
            }
        }
    }
}

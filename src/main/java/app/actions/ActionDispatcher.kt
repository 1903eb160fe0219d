package app.actions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions.showSnackBar
import app.history.FileMenuHandler
import app.history.ItemPositionHandler
import app.media.DownloadNotifications
import app.ui.click.MenuBottomSheet
import fragments.binding.BindingDialogFragment
import fragments.binding.BindingFragment
import tasks.BackgroundRunner
import viewmodel.BaseViewModel

/**
 * A single callback class whose behaviour is chosen by [selector]; [closure] and [payload] are the
 * values the chosen branch works on together with the invocation argument.
 */
class ActionDispatcher(
    val selector: Int,
    val closure: Any?,
    val payload: Any?,
) : (Any?) -> Any? {

    /**
     * Each branch casts closure, payload and arg to the types its selector expects, so a selector
     * paired with the wrong values fails at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Any selector not listed falls into else, which posts the download-complete
        // notification.
        return when (selector) {
            0 -> {
                val item = arg as FileItem
                BackgroundRunner.post(DispatchingAction(payload as ItemPositionHandler, 0))
                // Any size of 0 or more sets hasProgress. A size of -1 or lower clears it, and the
                // ProgressTask then gets mode 2 instead of 1.
                val hasProgress = item.size > -1L
                val context = closure as Context
                DownloadNotifications.notifyDownloadComplete(context, item, hasProgress)
                BackgroundRunner.execute(ProgressTask(item, if (hasProgress) 1 else 2, context, 0))
                Unit
            }

            1 -> {
                val item = arg as MenuItem
                (closure as MenuBottomSheet).dialog.dismiss()
                (payload as FileMenuHandler).invoke(item)
                Unit
            }

            20 -> {
                // A null message shows nothing and leaves the view model untouched.
                val message = arg as String?
                if (message != null) {
                    val root = (closure as BindingDialogFragment).binding.root
                    root.showSnackBar(message)
                    (payload as BaseViewModel).message.i(null)
                }
                Unit
            }
            21 -> {
                val message = arg as String?
                if (message != null) {
                    val root = (closure as BindingFragment).binding.root
                    root.showSnackBar(message)
                    (payload as BaseViewModel).message.i(null)
                }
                Unit
            }
            else -> CompletionNotifier(closure as Context, payload as FileItem).invoke(arg as Drawable?)
        }
    }
}

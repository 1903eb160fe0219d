/*
 * Builds one of four fragment-bound results on each call, chosen by kind: kinds 0 and 1 run side
 * effects and return Unit, kind 2 returns a new LoadingDialog, and any other kind returns a new
 * FileListAdapter.
 */
package app.ui.handlers

import app.history.FileListAdapter
import app.ui.click.LoadingDialog
import face.downloader.R
import face.downloader.models.extensions.ContextExtensions

class HomeLazyFactory(private val fragment: DownloadFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when(kind) {
            0 -> {
                with(ContextExtensions) {
                    fragment.binding.root.showSnackBar(
                        R.string.txt_grant_permission,
                        R.string.txt_permit
                    ) {
                        fragment.requireContext().openSettings()
                    }
                }
                Unit
            }
            1 -> {
                with(ContextExtensions) {
                    fragment.requireContext().openSettings()
                }
                Unit
            }
            2 -> LoadingDialog(fragment.requireContext())
            else -> {
                // The adapter's handler is HomeStateHandler kind 0, which casts each value it gets
                // to FileItem and navigates to the media viewer.
                FileListAdapter(HomeStateHandler(fragment, 0))
            }
        }
    }
}

package app.ui.handlers

import face.downloader.R
import face.downloader.ui.facebook.FacebookFragment

/**
 * Desktop page events of the Facebook tab: kind 1 a failed page ends the wait for its script;
 * kind 2 a page still loading keeps the loading state on.
 */
class FacebookTask(private val fragment: FacebookFragment, private val kind: Int) : Runnable {
    override fun run() {
        val viewModel = fragment.viewModel
        when (kind) {
            1 -> {
                viewModel.reset()
                viewModel.setLoading(false)
                viewModel.setMessage(fragment.getString(R.string.no_internet_connection))
            }
            else -> viewModel.setLoading(true)
        }
    }
}

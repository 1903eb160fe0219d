package app.media

import androidx.activity.OnBackPressedCallback

/**
 * The back-press callback of a BackPressHandler: runs its handler.
 */
class BackPressCallback(val owner: BackPressHandler, enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        owner.handler()
    }
}

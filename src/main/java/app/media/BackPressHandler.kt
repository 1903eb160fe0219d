/*
 * Holds a back-press action and a BackPressCallback built from this handler; attachTo registers
 * that callback on the dispatcher, tied to the owner's lifecycle. The secondary constructor takes
 * the dispatcher from an activity.
 */
package app.media

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

class BackPressHandler(
    val onBackPressedDispatcher: OnBackPressedDispatcher,
    handleOnBackPressed: () -> Unit
) {
    constructor(activity: ComponentActivity, handleOnBackPressed: () -> Unit) : this(activity.onBackPressedDispatcher, handleOnBackPressed)

    var enabled = false
    val handler: () -> Unit = handleOnBackPressed
    val callback = BackPressCallback(this, enabled)


    fun attachTo(owner: LifecycleOwner) {
        onBackPressedDispatcher.addCallback(owner, callback)
    }

}

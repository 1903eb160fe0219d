/*
 * A bottom-sheet dialog that shows a native ad view and treats cancelling as leaving the app: both
 * the cancel button and back presses call finishAffinity on the owning activity. The back-press
 * handler is created lazily, attached and enabled in onCreate, and disabled again on dismiss, so
 * back presses stop reaching it once the dialog is gone. onCreate also registers a
 * DialogLifecycleObserver for this dialog on the activity's lifecycle.
 */
package app.ui.click

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.fragment.app.FragmentActivity
import app.media.BackPressHandler
import databinding.DialogNativeAdBinding
import extensions.setVisible
import observers.DialogLifecycleObserver
import utils.WindowUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

class NativeAdDialog(val activity: FragmentActivity) : BottomSheetDialog(activity, DEFAULT_THEME),
    DialogInterface.OnDismissListener {
    companion object {
        const val DEFAULT_THEME = 0
    }
    val backPressHandlerLazy = lazy { BackPressHandler(onBackPressedDispatcher, ::onBackPress) }

    /**
     * Closes this activity and those below it in the task that share its affinity, then returns
     * true to report the back press as handled.
     */
    fun onBackPress(): Boolean {
        activity.finishAffinity()
        return true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogNativeAdBinding.inflate(LayoutInflater.from(activity))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.let { WindowUtils.setupDialogWindow(it) }

        activity.lifecycle.addObserver(DialogLifecycleObserver(this))

        binding.nativeAdView.apply { setVisible(true); }

        binding.cancel.setOnClickListener { onBackPress() }
        val backPressHandler = backPressHandlerLazy.value
        backPressHandler.attachTo(this)
        backPressHandler.enabled = true
        backPressHandler.callback.isEnabled = true
        // The dialog registers itself as the dismiss listener, and that registration is what later
        // turns the back-press handler and its callback off.
        setOnDismissListener(this)
    }
    override fun onDismiss(dialog: DialogInterface) {
        val backPressHandler = backPressHandlerLazy.value
        backPressHandler.enabled = false
        backPressHandler.callback.isEnabled = false
    }
}

package app.ui.click

import ads.AdManager
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.fragment.app.FragmentActivity
import app.media.BackPressHandler
import bottomsheet.QualityBottomSheet
import databinding.DialogNativeAdBinding
import face.downloader.R
import observers.DialogLifecycleObserver
import utils.ViewUtils
import utils.WindowUtils

class NativeAdDialog(val activity: FragmentActivity) : QualityBottomSheet(activity, DEFAULT_THEME),
    DialogInterface.OnDismissListener {
    companion object {
        const val DEFAULT_THEME = 0
    }
    /**
     * Lazy, so the handler enabled in onCreate is the same instance disabled in onDismiss.
     */
    val viewModelLazy = lazy { BackPressHandler() }
    init {
        // Reads isBottomSheet from the dialog theme and defaults to false when it is absent. The
        // TypedArray must not be read after recycle.
        val attrsIds = intArrayOf(R.attr.isBottomSheet)
        val typedArray = context.theme.obtainStyledAttributes(attrsIds)
        themeFlag = typedArray.getBoolean(0,false)
        typedArray.recycle()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogNativeAdBinding.inflate(LayoutInflater.from(activity))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.let { WindowUtils.setupDialogWindow(it) }

        // Passes this dialog to an observer on the host activity's lifecycle.
        activity.lifecycle.addObserver(DialogLifecycleObserver(this,1))

        val ad = AdManager
        binding.nativeAdView.apply { ViewUtils.setVisible(this,true); }

        binding.cancel.setOnClickListener(DispatchingClickListener(this,1))
        val backPressHandler = viewModelLazy.value
        // The back handler intercepts back presses only while the dialog is open. onDismiss
        // switches it off again so the activity gets them afterwards.
        backPressHandler.attach(this)
        backPressHandler.active = true
        backPressHandler.callback.setEnabled(true)
        setOnDismissListener(this)
    }
    override fun onDismiss(witch: DialogInterface) {
        val viewModel = viewModelLazy.value
        viewModel.active = false
        viewModel.callback.setEnabled(false)
    }
}

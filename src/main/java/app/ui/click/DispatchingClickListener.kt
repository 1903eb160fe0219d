/*
 * One listener class serves many unrelated views: target is cast to whatever type the kind
 * expects, so a mismatched target and kind throws ClassCastException only when the view is
 * clicked. Kinds 0 to 3 close dialogs or the task, 4 to 10 forward the click to SDK handlers, 11
 * to 13 drive text-field end icons, and 14 upward act on app screens, with every kind above 16
 * falling to the media viewer branch.
 */
package app.ui.click

import android.app.Dialog
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.databinding.FragmentFacebookBinding
import app.databinding.FragmentMediaViewerBinding
import app.databinding.ProgressDialogBinding
import app.messaging.TaggedHolder
import app.textfield.ClearTextDelegate
import app.textfield.EndIconHandler
import app.textfield.PasswordToggleDelegate
import app.utils.applyState
import app.webutil.evaluateAssetScript
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity
import com.bytedance.sdk.openadsdk.common.fmb
import com.google.android.material.datepicker.p_2
import com.inmobi.media.A3_2
import com.inmobi.media.M3_2
import com.inmobi.media.sm
import com.inmobi.media.tm
import face.downloader.ui.facebook.FacebookFragment
import face.downloader.ui.main.MainActivity
import face.downloader.ui.viewer.MediaViewerFragment

// Shared click listener; kind selects what is done with the target.
class DispatchingClickListener(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // The holder's value is cast as nullable, so a click with no dialog stored does
            // nothing.
            0 -> ((target as TaggedHolder).value as AlertDialog?)?.dismiss()
            // finishAffinity finishes this activity and the ones below it in the task that share
            // its affinity.
            1 -> (target as NativeAdDialog).activity.finishAffinity()
            2 -> (target as ClickAction).invoke()
            3 -> (target as Dialog).dismiss()
            4 -> A3_2.a(target as A3_2, view)
            5 -> M3_2.a(target as M3_2, view)
            6 -> sm.a(target as tm, view)
            7 -> MaxNativeAdView.b(target as MaxNativeAd, view)
            8 -> TTWebsiteActivity.b(target as TTWebsiteActivity, view)
            9 -> fmb.a(target as fmb, view)
            10 -> (target as p_2).g()
            11 -> {
                val b = target as ClearTextDelegate
                // With no field bound, the click does nothing and the icon state is not refreshed.
                if (b.editText != null) {
                    b.editText?.text?.clear()
                    b.refreshIconState()
                }
            }

            12 -> (target as EndIconHandler).onIconClick()
            13 -> {
                val b = target as PasswordToggleDelegate
                if (b.editText != null) {
                    // The caret is saved before the transformation is swapped and restored after
                    // it. For example, a caret at 5 in masked text is put back at 5 once the text
                    // is shown.
                    val cursor = b.editText?.selectionEnd ?: -1
                    // A PasswordTransformationMethod means the text is masked, so it is removed to
                    // show the text; otherwise masking is put back.
                    if (b.editText?.transformationMethod is PasswordTransformationMethod) {
                        b.editText?.transformationMethod = null
                    } else {
                        b.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (cursor >= 0) {
                        b.editText?.setSelection(cursor)
                    }
                    b.refreshIconState()
                }
            }

            14 -> {
                val b = target as FacebookFragment
                // On the mobile site the bundled story script runs in the web view. Otherwise a
                // cancelable progress dialog is shown, and its close button reuses this class with
                // kind 3 to dismiss it.
                if (b.isMobileUrl) {
                    (b.binding as FragmentFacebookBinding).webView.evaluateAssetScript("js/fb_story.js")
                } else {
                    val fragment = b
                    val context = fragment.requireContext()
                    val inflate = ProgressDialogBinding.inflate(
                        LayoutInflater.from(context)
                    )
                    val create = Dialog(context).apply {
                        setCancelable(true)
                        setContentView(inflate.getRoot())
                    }
                    inflate.close.setOnClickListener(DispatchingClickListener(create, 3))
                    create.show()
                }
            }

            15 -> (target as TextView).applyState(true)
            16 -> MainActivity.onMenuItemClicked(target as MainActivity, view)
            else -> {
                val b = target as MediaViewerFragment
                // Skipped once viewDestroyed is set, so the binding is not read after the view is
                // gone.
                if (!b.viewDestroyed) {
                    val binding = b.binding as FragmentMediaViewerBinding
                    // A visibility of 0 is View.VISIBLE, so this passes true when the system bars
                    // view is hidden or gone and false when it is shown.
                    b.updateSystemUi(null, !(binding.systemBars.visibility == 0))
                }
            }
        }
    }
}

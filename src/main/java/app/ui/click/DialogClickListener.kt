package app.ui.click

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.billing.ui.ProductDialogFragment
import helpers.CloseHelper

/**
 * The buttons of the dialog shown after an interstitial: kind 0 (no) stops asking again, kind 1
 * (yes) opens the remove-ads subscription.
 */
class DialogClickListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> CloseHelper.putValue(activity, true, "face.downloader.SHOW_ADS_MSG")
            else -> ProductDialogFragment().show((activity as FragmentActivity).supportFragmentManager, null)
        }
    }
}

/*
 * Shows a cancelable two-tab dialog on a transparent background and dismisses any dialog an
 * earlier call left open. A process-wide holder keeps the current dialog, which lets the next call
 * and the close button find it.
 */
package app.crashreport

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import app.messaging.TaggedHolder
import app.ui.click.FunctionDispatcher
import databinding.DialogOffersBinding
import face.downloader.R
import fragments.binding.CallbackBindingFragment
import fragments.binding.FragmentTabsAdapter
import fragments.binding.setupTabs

object CrashReportUtils {

    @JvmStatic
    fun showTabbedDialog(context: FragmentActivity) {
        // The holder is created once, then reused by every later call.
        var container = TaggedHolder.defaultInstance
        if (container == null) {
            container = TaggedHolder(2)
            TaggedHolder.defaultInstance = container
        }
        // Dismissing the stored dialog first keeps repeated calls from stacking dialogs.
        val instance = container.value as AlertDialog?
        instance?.dismiss()
        val binding = DialogOffersBinding.inflate(LayoutInflater.from(context))
        val builder = AlertDialogBuilder(context, 0)
        builder.setCancelable(true)
        val dialog = builder.setView(binding.root).create()
        val win = dialog.window
        // A color of 0 is fully transparent, so only the inflated layout is visible.
        win?.setBackgroundDrawable(ColorDrawable(0))
        container.value = dialog
        binding.materialButton
            .setOnClickListener { (container.value as AlertDialog?)?.dismiss() }
        val adapter = FragmentTabsAdapter(
            context.supportFragmentManager,
            context.lifecycle
        )
        val dispatcher = FunctionDispatcher(0)
        // The cast fails with ClassCastException if the dispatcher returns something that is not a
        // ViewBinding.
        adapter.addFragment(CallbackBindingFragment { dispatcher(it) as ViewBinding }, context.getString(R.string.offers_games))
        val secondary = FunctionDispatcher(1)
        adapter.addFragment(CallbackBindingFragment { secondary(it) as ViewBinding }, context.getString(R.string.offers_apps))
        setupTabs(binding.tabs, binding.viewPager, adapter)
        dialog.show()
    }
}

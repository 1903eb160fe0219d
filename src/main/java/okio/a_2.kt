/*
 * Bundles many unrelated one-argument callbacks into one function class. The integer kind picks
 * the branch, and the target object is what that branch works on. The branches cover forwarding a
 * file-system call, history list clicks and check display, building serial descriptors, applying
 * window insets, collecting tree nodes, and showing a progress dialog before an interstitial ad.
 * Both values are fixed at construction. Each invoke casts the target and the argument to the
 * types its kind expects, so a mismatched pair throws ClassCastException.
 */
package okio

import builtins.CloseHelper

import factory.PolymorphicDescriptors

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View

import androidx.core.graphics.Insets
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation

import com.applovin.mediation.ads.MaxInterstitialAd

import face.downloader.models.FileItem
import face.downloader.ui.home.HomeFragmentDirections
import face.downloader.ui.main.MainActivity
import face.downloader.ui.splash.StartActivity
import face.downloader.ui.viewer.MediaViewerFragment
import face.downloader.utils.ads.AdAnalytics.AdType

import coroutines.core.CoroutineLauncher

import app.history.HistoryFragment
import app.history.HistoryPagingAdapter
import app.history.HistoryViewHolder

import serialization.PolymorphicContext
import serialization.ResultItem
import serialization.SerializerHolder

import serializers.SealedSerializer
import serializers.StringSerializer
import serializers.TripleSerializer

import app.serialization.EnumValues
import app.serialization.GeneratedSerialDescriptor
import app.serialization.SerialDescriptorBuilder

import nodes.TreeNode

import encoding.TreeBuilder

import ads.AdManager

import databinding.MediaViewerBinding
import databinding.ProgressDialogBinding

import utils.ViewConfig
import utils.ViewUtils

import startup.StartActivityCoroutine

import windowinsets.InsetsApplier

import threading.MainHandler

import callbacks.SafeCallback

import tasks.DialogTask

import logging.AdEventLogger

import kotlin.jvm.internal.N_2
import kotlin.jvm.internal.Ref

// Function that dispatches on [a] to one of several callbacks, each bound to [b].
class a_2(target: Any?, kind: Int) : (Any?) -> Any? {
    /**
     * Branch selector. It is read on every invoke and never changes. Any value not matched by a
     * numbered branch falls through to the interstitial-ad branch.
     */
    @JvmField
    val a: Int = kind

    /**
     * Receiver for the chosen branch. Its runtime type must match what that kind's branch casts it
     * to.
     */
    @JvmField
    val b: Any? = target

    override fun invoke(p1: Any?): Any? {
        // Branches 6, 8, 12 and the fallback return directly. The others yield a value that is
        // returned at the end.
        val result = when (a) {
            0 -> {
                ForwardingFileSystem.a(b as ForwardingFileSystem, p1 as Path)
            }
            1 -> {
                val fileItem = p1 as FileItem
                val historyFragment = b as HistoryFragment
                val activity = historyFragment.requireActivity()
                // The interstitial check runs before navigation, so it happens even when the
                // navigation below is rejected.
                AdManager.instance.showInterstitialIfDue(activity)
                val action = HomeFragmentDirections.viewMedia(fileItem)
                try {
                    val view = historyFragment.requireView()
                    val navController = Navigation.findNavController(view)
                    // Navigates by the action's id and its argument bundle, passing the clicked
                    // FileItem to the media view.
                    navController.navigate(action.actionId, action.arguments)
                } catch (e: IllegalArgumentException) {
                    // navigation that can't be performed is ignored
                }
                kotlin.Unit
            }
            2 -> {
                // The argument is a list position. The adapter's item there is cast to a nullable
                // FileItem, so a missing item comes back as null rather than throwing.
                val p1Int = p1 as Int
                (b as HistoryPagingAdapter).getItemAt(p1Int) as FileItem?
            }
            3 -> {
                val boolean = p1 as Boolean
                val historyViewHolder = b as HistoryViewHolder
                ViewUtils.setCheckedState(historyViewHolder.binding.check, boolean)
                // View.VISIBLE (0) when unchecked and View.INVISIBLE (4) when checked, so the more
                // button keeps its layout space while hidden.
                historyViewHolder.binding.more.visibility = if (!boolean) 0 else 4
                kotlin.Unit
            }
            4 -> {
                val serialDescriptorBuilder = p1 as SerialDescriptorBuilder
                val serializerHolder = b as SerializerHolder
                // This kind gives the descriptor no annotations. The holder's annotations are
                // copied only in branch 9.
                serialDescriptorBuilder.annotations = emptyList()
                kotlin.Unit
            }
            5 -> {
                val serialDescriptorBuilder = p1 as SerialDescriptorBuilder
                CloseHelper.serializer(N_2.a)
                // Elements are added in order, so "type" is index 0 and "value" is index 1. The
                // value's serial name wraps the text from f() of the base class in
                // "kotlinx.serialization.Polymorphic<...>".
                serialDescriptorBuilder.addElement("type", StringSerializer.descriptor)
                val polymorphicContext = b as PolymorphicContext
                serialDescriptorBuilder.addElement("value", PolymorphicDescriptors.buildDescriptor("kotlinx.serialization.Polymorphic<${(polymorphicContext.baseClass as kotlin.jvm.internal.i).f()}>", EnumValues.valueKind, emptyArray()))
                serialDescriptorBuilder.annotations = polymorphicContext.annotations
                kotlin.Unit
            }
            6 -> {
                val insets = p1 as Insets
                val mainActivity = b as MainActivity
                // A destroyed activity skips all padding changes and returns Unit at once.
                return if (mainActivity.isDestroyed) {
                    kotlin.Unit
                } else {
                    // With insets left 10, top 40, right 10, bottom 30, the top container gets 10,
                    // 40, 10, 0. The nav host keeps its own top padding and gets 10, 10, 30 on its
                    // left, right and bottom, or all 0 when insets are ignored.
                    mainActivity.binding.topContainer.setPadding(insets.left, insets.top, insets.right, 0)
                    val navHostMain = mainActivity.binding.navHostMain
                    // with insets ignored, the nav host gets no side or bottom padding
                    navHostMain.setPadding(
                        if (ViewConfig.ignoreInsets) 0 else insets.left,
                        navHostMain.paddingTop,
                        if (ViewConfig.ignoreInsets) 0 else insets.right,
                        if (ViewConfig.ignoreInsets) 0 else insets.bottom
                    )
                    kotlin.Unit
                }
            }
            7 -> {
                val p1Int = p1 as Int
                val generatedSerialDescriptor = b as GeneratedSerialDescriptor
                "${generatedSerialDescriptor.elementNames[p1Int]}: ${generatedSerialDescriptor.elementDescriptors[p1Int].serialName}"
            }
            8 -> {
                val boolean = p1 as Boolean
                val startActivity = b as StartActivity
                // The flag is set before the start coroutine is launched on the activity's
                // lifecycle scope.
                startActivity.adLoaded = true
                CoroutineLauncher.launch(startActivity.lifecycleScope, null, null, StartActivityCoroutine(startActivity, null), 3)
                return kotlin.Unit
            }
            9 -> {
                val serialDescriptorBuilder = p1 as SerialDescriptorBuilder
                val serializerHolder = b as SerializerHolder
                serialDescriptorBuilder.annotations = serializerHolder.annotations
                kotlin.Unit
            }
            10 -> {
                val p1Int = p1 as Int
                val sealedSerializer = b as SealedSerializer
                "${sealedSerializer.elementNames[p1Int]}: ${sealedSerializer.getElementDescriptor(p1Int).serialName}"
            }
            11 -> {
                val serialDescriptorBuilder = p1 as SerialDescriptorBuilder
                val tripleSerializer = b as TripleSerializer
                // Element order fixes the indices: first is 0, second is 1, third is 2.
                serialDescriptorBuilder.addElement("first", tripleSerializer.firstSerializer.descriptor)
                serialDescriptorBuilder.addElement("second", tripleSerializer.secondSerializer.descriptor)
                serialDescriptorBuilder.addElement("third", tripleSerializer.thirdSerializer.descriptor)
                kotlin.Unit
            }
            12 -> {
                val insets = p1 as Insets
                val mediaViewerFragment = b as MediaViewerFragment
                // Once the fragment's view is destroyed, no insets are applied.
                return if (mediaViewerFragment.isViewDestroyed()) {
                    kotlin.Unit
                } else {
                    // The lazily obtained toolbar may be null and is then skipped. The binding's
                    // toolbar is always inset, with a different applier mode.
                    val toolbarView = mediaViewerFragment.toolbarLazy.value as View?
                    if (toolbarView != null) {
                        ViewUtils.applyInsets(toolbarView, InsetsApplier(0, insets))
                    }
                    ViewUtils.applyInsets((mediaViewerFragment.binding as MediaViewerBinding).toolbar, InsetsApplier(1, insets))
                    kotlin.Unit
                }
            }
            13 -> {
                val treeNode = p1 as TreeNode
                val treeBuilder = b as TreeBuilder
                // Stores the incoming node under the most recently added key of the builder.
                treeBuilder.putNode(treeBuilder.keys.last(), treeNode)
                kotlin.Unit
            }
            14 -> {
                val treeNode = p1 as TreeNode
                val objectRef = b as Ref.ObjectRef<TreeNode>
                // Captures the node in a shared reference, so code holding the same ObjectRef can
                // read it after the callback returns.
                objectRef.element = treeNode
                kotlin.Unit
            }
            15 -> {
                p1 as List<*>
                b as ResultItem
            }
            else -> {
                // Fallback for every other kind: the argument is the interstitial ad and the
                // target is the hosting activity.
                val maxInterstitialAd = p1 as MaxInterstitialAd
                val ready = maxInterstitialAd.isReady
                val activity = b as FragmentActivity
                if (ready) {
                    val callback = SafeCallback(16, maxInterstitialAd, activity)

                    // Builds a non-cancelable progress dialog with a transparent window
                    // background, so only the inflated content shows.
                    val progressDialogBinding = ProgressDialogBinding.inflate(LayoutInflater.from(activity))
                    val dialog = Dialog(activity)
                    dialog.setCancelable(false)
                    dialog.setContentView(progressDialogBinding.root)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
                    dialog.show()
                    // The dialog task runs on the main handler one second (1000 ms) after the
                    // dialog appears and receives both the dialog and the callback that holds the
                    // ad.
                    MainHandler.handler.postDelayed(DialogTask(4, dialog, callback), 1000L)
                    kotlin.Unit
                } else {
                    // When the ad isn't ready, no dialog is shown. An interstitial error is logged
                    // instead.
                    AdEventLogger.logAdError(activity, AdType.INTERSTITIAL, "Ad not ready")
                    return kotlin.Unit
                }
            }
        }
        // This is Unit for most branches, the FileItem or null for the item lookup, and a "name:
        // serialName" string for branches 7 and 10.
        return result
    }
}

/*
 * Turns an integer kind and an untyped target into one zero-argument action: invoke switches on
 * kind, casts target to the type that branch expects and runs a single fixed operation on it.
 * Branches that build something return it, such as a back-press handler, a fully configured
 * navigation controller, a readiness flag or the result of a delegated static call, while the
 * others fall through to return Unit. Kind and target must be paired correctly at construction,
 * because a mismatch fails with ClassCastException at the cast, and any kind without its own
 * branch is treated as a BindingFragment.
 */
package app.actions

import android.os.Bundle
import androidx.activity.OnBackPressedDispatcher
import androidx.core.os.BundleCompat
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavController
import androidx.navigation.NavControllerViewModel
import androidx.navigation.NavControllerViewModelKt
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.g
import androidx.room.BaseRoomConnectionManager
import androidx.room.coroutines.PassthroughConnectionPool
import androidx.room.paging.CommonLimitOffsetImpl
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateReader
import androidx.savedstate.SavedStateReaderKt
import androidx.savedstate.SavedStateRegistryOwner
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.utils.EnqueueRunnable
import androidx.work.impl.utils.EnqueueUtilsKt
import com.applovin.sdk.AppLovinSdk
import com.inmobi.media.A0_2
import com.inmobi.media.Gd
import com.inmobi.media.Kc
import com.inmobi.media.L0_2
import com.inmobi.media.U2_2
import com.inmobi.media.X5_2
import com.inmobi.media.a2_2
import com.inmobi.media.bn
import com.inmobi.media.db
import com.inmobi.media.hd
import com.inmobi.media.k3_2
import com.inmobi.media.la
import com.inmobi.media.y2_2
import face.downloader.App
import face.downloader.base.view.BaseActivity
import ads.AdManager
import ads.AdStartupAction
import app.callbacks.SelectionToolbar
import app.history.ItemPositionHandler
import app.media.BackPressHandler
import app.ui.click.FileActionDialog
import app.ui.click.NativeAdDialog
import common.ClassMapping
import fragments.binding.BindingDialogFragment
import fragments.binding.BindingFragment
import utils.deleteItem
import utils.setHidden

/**
 * Both properties are fixed at construction, so each instance always runs the same branch against
 * the same target on every call.
 */
class DispatchingAction(val target: Any, val kind: Int) : Function0<Any?> {

    /**
     * Returning branches leave through return statements inside the when; the action-only kinds 0,
     * 1, 2, 16, 19, 22, 23 and 24 end the when and reach the final return Unit.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as ItemPositionHandler).invoke(1)
            }
            1 -> {
                val component = target as SelectionToolbar
                // While selection mode is on, this branch only leaves it: the selection is
                // cleared, the toolbar hidden and the flag reset, so the next call takes the else
                // path instead. Only when selection is off does it call Navigation.a on the
                // fragment's view.
                if (component.selectionEnabled) {
                    component.selectHelper.clearSelection()
                    component.toolbar.setHidden(true)
                    component.selectionEnabled = false
                } else {
                    // requireView throws IllegalStateException when the fragment has no view, so
                    // this path only works while the fragment's view exists.
                    val view = component.fragment.requireView()
                    Navigation.a(view).d()
                }
            }
            2 -> {
                val component = target as FileActionDialog
                component.context.deleteItem(component.item)
            }
            3 -> {
                val component = target as NativeAdDialog
                // A new handler is built on every call, bound to this dialog's own dispatcher
                // rather than an activity's, with a bound reference to the dialog's onBackPress as
                // its callback.
                val backPress: OnBackPressedDispatcher = component.onBackPressedDispatcher
                return BackPressHandler(backPress, component::onBackPress)
            }
            // Kinds 4 through 15 each hand the target to a static method and return whatever it
            // returns; in kind 13 the target is cast to U2_2 while the method belongs to k3_2.
            4 -> {
                return A0_2.b(target as A0_2)
            }
            5 -> {
                return Gd.a(target as Gd)
            }
            6 -> {
                return Kc.a(target as Kc)
            }
            7 -> {
                return L0_2.a(target as L0_2)
            }
            8 -> {
                return X5_2.a(target as X5_2)
            }
            9 -> {
                return a2_2.e(target as a2_2)
            }
            10 -> {
                return bn.a(target as bn)
            }
            11 -> {
                return db.a(target as db)
            }
            12 -> {
                return hd.a(target as hd)
            }
            13 -> {
                return k3_2.b(target as U2_2)
            }
            14 -> {
                return la.d(target as la)
            }
            15 -> {
                return y2_2.a(target as y2_2)
            }
            16 -> {
                (target as CoroutineLiveData<*>).m = null
            }
            17 -> {
                return SavedStateHandleSupport.c(target as ViewModelStoreOwner)
            }
            18 -> {
                val component = target as NavHostFragment
                // Fragment.context is null before the fragment is attached, so creation is refused
                // here with an explicit message instead of failing later inside the controller.
                val hostContext = component.context
                if (hostContext == null) {
                    throw IllegalStateException("NavController cannot be created before the fragment is attached")
                }

                val navController: NavController = NavHostController(hostContext)
                val internal = navController.b

                // Moves graphHost from the previous owner's lifecycle to this fragment's, so only
                // one lifecycle holds it; when the fragment is already the owner the block is
                // skipped and nothing is added twice.
                if (component != internal.m) {
                    val previousOwner = internal.m
                    val graphHost = internal.q
                    if (previousOwner != null) {
                        previousOwner.lifecycle?.c(graphHost)
                    }
                    internal.m = component
                    component.lifecycle.a(graphHost)
                }

                val navGraphProvider = component.viewModelStore
                val graphFactory = NavControllerViewModelKt.a
                val creationExtras = CreationExtras.Empty.b

                // The NavControllerViewModel comes from the fragment's own ViewModelStore, and the
                // second ViewModelProvider lookup returns the instance already held there. If it
                // differs from internal.n, the swap is refused once internal.f has entries, with
                // the setGraph message; otherwise it is stored in internal.n.
                if (internal.n != ViewModelProvider(navGraphProvider, graphFactory, creationExtras)
                        .a(NavControllerViewModel::class) as NavControllerViewModel
                ) {
                    if (!internal.f.isEmpty()) {
                        throw IllegalStateException(
                            "ViewModelStore should be set before setGraph call"
                        )
                    }

                    internal.n = ViewModelProvider(navGraphProvider, graphFactory, creationExtras).a(
                        NavControllerViewModel::class
                    ) as NavControllerViewModel?
                }
                val navigatorProvider = internal.r
                val dialogContext = component.requireContext()

                // Both navigators use the fragment's childFragmentManager, so the fragments and
                // dialogs they show are children of this host.
                navigatorProvider.a(
                    DialogFragmentNavigator(
                        dialogContext,
                        component.childFragmentManager
                    )
                )

                val navigatorContext = component.requireContext()
                val childFragmentManager = component.childFragmentManager
                val id: Int = component.id
                // An id of 0 or -1 (View.NO_ID) gives no usable container, so the fixed fallback
                // id is used; any other id makes the fragment itself the container.
                val containerId: Int = if (id == 0 || id == -1) 2131362312 else id
                navigatorProvider.a(FragmentNavigator(navigatorContext, childFragmentManager, containerId))
                // navState is null when the registry holds nothing under this key, and then every
                // restore step down to the deep-link flag is skipped.
                val navState = component.savedStateRegistry.a("android-support-nav:fragment:navControllerState")

                if (navState != null) {
                    // The class loader is set before any read so that parcelable entries inside
                    // the bundle can be unmarshalled.
                    navState.classLoader = hostContext.classLoader
                    // An absent key sets internal.d or internal.e to null rather than keeping
                    // earlier contents.
                    internal.d = if (navState.containsKey("android-support-nav:controller:navigatorState")) SavedStateReader.j(navState, "android-support-nav:controller:navigatorState") else null
                    internal.e = if (navState.containsKey("android-support-nav:controller:backStack")) {
                        val parcelableClass = Bundle::class
                        val backStack = BundleCompat.c(
                            navState,
                            "android-support-nav:controller:backStack",
                            ClassMapping.javaClassOf(parcelableClass)
                        ) ?: SavedStateReaderKt.a("android-support-nav:controller:backStack")
                        backStack.toTypedArray<Bundle>()
                    } else {
                        null
                    }

                    val backStackStates = internal.l
                    // Cleared before refilling, so states from an earlier restore cannot mix with
                    // the ones read below.
                    backStackStates.clear()
                    // internal.k is filled only when both arrays are present, pairing them by
                    // position and turning an empty string into null; destIds [5, 7] with ids
                    // ["a", ""] gives 5 to "a" and 7 to null.
                    if (navState.containsKey("android-support-nav:controller:backStackDestIds")) {
                        if (navState.containsKey("android-support-nav:controller:backStackIds")) {
                            val destIds = SavedStateReader.h(navState, "android-support-nav:controller:backStackDestIds")
                            val backStackIds = SavedStateReader.m(navState, "android-support-nav:controller:backStackIds")
                            var index = 0
                            for (destId in destIds) {
                                internal.k.put(destId, if (backStackIds[index] != "") backStackIds[index] else null)
                                index++
                            }
                        }
                    }

                    // Each listed id names its own key, the prefix plus the id, so id "x" reads
                    // "android-support-nav:controller:backStackStates:x". Ids whose key is missing
                    // are skipped; for the rest every stored Bundle becomes a
                    // NavBackStackEntryState, appended in stored order and filed under that id.
                    if (navState.containsKey("android-support-nav:controller:backStackStates")) {
                        val stateIds = SavedStateReader.m(navState, "android-support-nav:controller:backStackStates")
                        val size = stateIds.size
                        var position = 0

                        while (position < size) {
                            val string = stateIds[position] as String
                            position++

                            if (SavedStateReader.a(navState, "android-support-nav:controller:backStackStates:" + string)) {
                                val stateKey: String = "android-support-nav:controller:backStackStates:" + string
                                val parcelableClass = Bundle::class
                                val entries = BundleCompat.c(navState, stateKey, ClassMapping.javaClassOf(parcelableClass))
                                    ?: SavedStateReaderKt.a(stateKey)

                                val entryStates = ArrayDeque<NavBackStackEntryState>(entries.size)

                                for (entry in entries) {
                                    entryStates.addLast(NavBackStackEntryState(entry))
                                }

                                backStackStates.put(string, entryStates)
                            }
                        }
                    }

                    // The flag is read twice with opposite defaults to tell a missing key from a
                    // stored false: an absent key gives false then true, so handled is null; a
                    // stored true gives true; a stored false gives false twice. The null case then
                    // becomes false, so navController.e ends up as the stored value or false.
                    val deepLinkHandled = navState.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                    val handled: Boolean? =
                        if (!deepLinkHandled && navState.getBoolean("android-support-nav:controller:deepLinkHandled", true)) {
                            null
                        } else {
                            deepLinkHandled
                        }
                    navController.e = handled ?: false
                }

                // Uses the same key as the read above, paired with g(navController, 0).
                component.savedStateRegistry
                    .c("android-support-nav:fragment:navControllerState", g(navController, 0))
                // A graph id found in saved state overrides component.c; with nothing saved,
                // component.c keeps its current value. The same key is then passed to
                // savedStateRegistry.c with g(component, 1).
                val baseBundle = component.savedStateRegistry.a("android-support-nav:fragment:graphId")

                if (baseBundle != null) {
                    component.c = baseBundle.getInt("android-support-nav:fragment:graphId")
                }

                component.savedStateRegistry
                    .c("android-support-nav:fragment:graphId", g(component, 1))
                val graphId: Int = component.c
                val navInflater = navController.h

                // A non-zero component.c takes priority and is used with null start arguments.
                // Only when it is 0 are the fragment arguments consulted, where a missing bundle
                // or key gives 0, and then internal.q is not called at all.
                if (graphId != 0) {
                    internal.q(navInflater.value.b(graphId), null)
                } else {
                    val arguments: Bundle? = component.arguments
                    val argumentGraphId = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val startDestinationArgs = arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")

                    if (argumentGraphId != 0) {
                        internal.q(navInflater.value.b(argumentGraphId), startDestinationArgs)
                    }
                }

                return navController
            }
            19 -> {
                (target as AdStartupAction).invoke()
            }
            20 -> {
                // The string passed is SQLite's reserved name for an in-memory database.
                return (target as BaseRoomConnectionManager.DriverWrapper).a(":memory:")
            }
            21 -> {
                val component = target as PassthroughConnectionPool
                return component.a.a(component.b)
            }
            22 -> {
                val component = target as CommonLimitOffsetImpl
                val job = component.h
                // When h is null there is nothing to cancel and the branch does nothing.
                if (job != null) {
                    job.cancel(null)
                }
            }
            23 -> {
                val component = target as SavedStateRegistryOwner
                component.lifecycle.a(Recreator(component))
            }
            24 -> {
                val component = target as WorkContinuationImpl
                // Each id in component.e is checked against the collection returned by
                // WorkContinuationImpl.b(component). The first match stops the scan and leads to
                // the IllegalStateException below, so nothing is enqueued for that continuation;
                // with an empty component.e the loop ends at once and no cycle is reported.
                val set = HashSet<String>()
                set.addAll(component.e)
                val prerequisiteIds = WorkContinuationImpl.b(component)
                var hasCycles = false
                val iterator = set.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        set.removeAll(component.e)
                        break
                    }
                    if (prerequisiteIds.contains(iterator.next())) {
                        hasCycles = true
                        break
                    }
                }

                if (hasCycles) {
                    val throwable = IllegalStateException((("WorkContinuation has cycles (" + component) + ")"))
                    throw throwable
                }

                val marker = component.a
                val head = marker.c
                val conditionFailure = marker.b

                // head.b() and head.f() bracket the enqueue steps, and the finally makes head.f()
                // run even if a step throws. head.v() is reached only when both steps finish.
                head.b()
                val needsScheduling = try {
                    EnqueueUtilsKt.a(head, conditionFailure, component)
                    val promise = EnqueueRunnable.a(component)
                    head.v()
                    promise
                } finally {
                    head.f()
                }

                // Schedulers.b runs only when EnqueueRunnable.a returned true, and only after
                // head.f() has run.
                if (needsScheduling) {
                    Schedulers.b(conditionFailure, marker.c, marker.e)
                }
            }
            25 -> {
                // Hands back the target unchanged.
                return target
            }
            26 -> {
                // && short-circuits, so the cast to App and the AppLovinSdk.getInstance call
                // happen only when AdManager.isStarted reports true; the result is true only when
                // both checks hold.
                return if (AdManager.isStarted.get() && AppLovinSdk.getInstance(target as App).isInitialized()) {
                    true
                } else {
                    false
                }
            }
            27 -> {
                val activity = target as BaseActivity

                // Same shape as kind 3, but bound to the activity, with the activity's own
                // onBackPress as the callback.
                return BackPressHandler(activity, activity::onBackPress)
            }
            28 -> {
                val bottomSheetFragment = target as BindingDialogFragment
                // requireActivity throws when the fragment is not attached; the callback is the
                // dialog fragment's onBackPress, not the activity's.
                val activity = bottomSheetFragment.requireActivity()
                return BackPressHandler(activity, bottomSheetFragment::onBackPress)
            }
            else -> {
                // Every kind not matched above, including negative values and anything past 28,
                // lands here and needs a BindingFragment target.
                val baseFragment = target as BindingFragment<*>
                val activity = baseFragment.requireActivity()
                return BackPressHandler(activity, baseFragment::onBackPress)
            }
        }
        return Unit
    }
}

/*
 * Routes a one-argument callback to many unrelated actions chosen by an integer selector: download
 * completion handling, menu clicks, ad callbacks, LiveData forwarding, navigation options,
 * WorkManager and history database statements, preference writes, snackbar messages, and cache or
 * ad cleanup. The selector, closure and payload are fixed at construction, and the argument
 * arrives later at invoke. Each branch casts these values to the types it expects, so a mismatch
 * with the selector surfaces only when invoke runs, as a ClassCastException. Most branches return
 * Unit; others return null, a count, or whatever their delegate call yields.
 */
package app.actions

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.MediatorLiveData
import androidx.navigation.AnimBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.PopUpToBuilder
import androidx.room.util.SQLiteConnectionUtil
import androidx.sqlite.SQLiteConnection
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.impl.model.Dependency
import androidx.work.impl.model.DependencyDao_Impl
import androidx.work.impl.model.Preference
import androidx.work.impl.model.PreferenceDao_Impl
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.SystemIdInfoDao_Impl
import androidx.work.impl.model.WorkName
import androidx.work.impl.model.WorkNameDao_Impl
import androidx.work.impl.model.WorkProgress
import androidx.work.impl.model.WorkProgressDao_Impl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkSpecDao_Impl
import androidx.work.impl.model.WorkTag
import androidx.work.impl.model.WorkTagDao_Impl
import androidx.work.impl.model.WorkTypeConverters
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hf
import com.inmobi.media.Jc
import com.inmobi.media.gi
import com.inmobi.media.lk
import com.inmobi.media.xa
import face.downloader.R
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions.showSnackBar
import face.downloader.ui.main.MainActivity
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.internal.cache.DiskLruCache
import app.history.FileMenuHandler
import app.history.ItemPositionHandler
import app.media.BuildVersion
import app.media.DownloadNotifications
import app.callbacks.SwitchFunction1
import app.ui.click.FunctionDispatcher
import app.ui.click.MenuBottomSheet
import settings.PreferenceStore
import fragments.binding.BindingDialogFragment
import fragments.binding.BindingFragment
import adtimeout.AdTimeoutHandler
import tasks.BackgroundRunner
import viewmodel.BaseViewModel
import ads.AdController

/**
 * A single callback class whose behaviour is chosen by [selector]; [closure] and [payload] are the
 * values the chosen branch works on together with the invocation argument.
 */
class ActionDispatcher(
    val selector: Int,
    val closure: Any?,
    val payload: Any?,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // The selector is matched on every call. Values 0 to 25 have their own branches, and any
        // other value falls through to building a CompletionNotifier from the closure and payload.
        return when (selector) {
            0 -> {
                // A position update is posted first. A size of -1 or below gives hasProgress false
                // and mode 2 for the progress task, while a size of 0 or more gives true and mode
                // 1.
                val item = arg as FileItem
                BackgroundRunner.post(DispatchingAction(payload as ItemPositionHandler, 0))
                val hasProgress = item.size > -1L
                val context = closure as Context
                DownloadNotifications.notifyDownloadComplete(context, item, hasProgress)
                BackgroundRunner.execute(ProgressTask(item, if (hasProgress) 1 else 2, context, 0))
                Unit
            }

            1 -> {
                // The bottom sheet is dismissed before the clicked item reaches the menu handler,
                // so it is already closing when the handler runs.
                val item = arg as MenuItem
                (closure as MenuBottomSheet).dialog.dismiss()
                (payload as FileMenuHandler).invoke(item)
                Unit
            }

            // Branches 2 to 5 only unpack closure, payload and argument, pass them in that order
            // to the static helper of the closure's type, and return its result.
            2 -> Jc.a(closure as Jc, payload as AdMetaInfo, arg as InMobiNative)
            3 -> Jc.a(closure as Jc, payload as lk, arg as InMobiNative)
            4 -> Jc.a(closure as Jc, payload as InMobiAdRequestStatus, arg as InMobiNative)
            5 -> xa.a(closure as xa, payload as Hf, arg as gi)

            6 -> {
                // Forwards the value on the first call and afterwards only when it changed
                val liveData = closure as MediatorLiveData<Any?>
                // The previous value is read before any update. After the first call, previous 5
                // with arg 5 forwards nothing, while previous null with arg 3 forwards, and
                // previous 4 with arg null also forwards. The first call always forwards, even
                // null over null, and then clears the flag.
                val previous = liveData.value
                val firstTime = payload as Ref.BooleanRef

                if (firstTime.element || previous == null && arg != null ||
                    previous != null && previous != arg) {
                    firstTime.element = false
                    liveData.k(arg)
                }
                Unit
            }
            7 -> {
                // The mapped value is pushed on every call, with no change check, unlike branch 6.
                val mapped = (payload as SwitchFunction1).invoke(arg)
                (closure as MediatorLiveData<Any?>).k(mapped)
                Unit
            }

            8 -> {
                // Animation settings are applied to every destination; the pop-up rule below
                // applies only when the destination is a graph.
                val builder = arg as NavOptionsBuilder
                builder.anim(FunctionDispatcher(20) as AnimBuilder.() -> Unit)

                val destination = closure as NavDestination
                if (destination is NavGraph) {
                    val controller = payload as NavController
                    // Pops up to the start destination unless the current destination's parent is in this graph's hierarchy
                    if (destination.hierarchy.none { it == controller.currentDestination?.parent }) {
                        // The pop target is the start destination found by descending through
                        // nested start destinations of the controller's root graph.
                        builder.popUpTo(
                            controller.graph.findStartDestination().id,
                            FunctionDispatcher(21) as PopUpToBuilder.() -> Unit
                        )
                    }
                }
                Unit
            }

            // Navigates to the entry's destination and maps the result to a back stack entry
            9 -> (arg as NavBackStackEntry).let {
                val destination = it.destination ?: return null
                val bundle = it.h.a()
                // A null result from the navigator ends the branch with null. If the navigator
                // returns the same destination, the original entry is kept; otherwise a new entry
                // is built for the returned destination from newDest.a applied to a fresh it.h.a()
                // value.
                val navigator = closure as Navigator<NavDestination>
                (navigator.c(
                    destination,
                    bundle,
                    payload as NavOptions?,
                ) ?: return null)
                    .let { newDest ->
                        if (newDest == destination) it
                        else navigator.b().a(newDest, newDest.a(it.h.a()))
                    }
            }

            // Branches 10 to 14, 16 and 18 each pass the connection and one entity to the c method
            // of the DAO's b field and discard its result.
            10 -> { (closure as DependencyDao_Impl).b.c(arg as SQLiteConnection, payload as Dependency); Unit }
            11 -> { (closure as PreferenceDao_Impl).b.c(arg as SQLiteConnection, payload as Preference); Unit }
            12 -> { (closure as SystemIdInfoDao_Impl).b.c(arg as SQLiteConnection, payload as SystemIdInfo); Unit }
            13 -> { (closure as WorkNameDao_Impl).b.c(arg as SQLiteConnection, payload as WorkName); Unit }
            14 -> { (closure as WorkProgressDao_Impl).b.c(arg as SQLiteConnection, payload as WorkProgress); Unit }
            15 -> {
                val data = closure as Data
                val workSpecId = payload as String
                val connection = arg as SQLiteConnection
                val statement = connection.prepare("UPDATE workspec SET output=? WHERE id=?")
                // The serialized output is bound to placeholder 1 and the id to placeholder 2,
                // matching their order in the SQL. The finally block closes the statement even
                // when binding or stepping throws.
                try {
                    statement.bindBlob(1, Data.c(data))
                    statement.bindText(2, workSpecId)
                    statement.step()
                } finally {
                    statement.close()
                }
                Unit
            }
            16 -> { (closure as WorkSpecDao_Impl).b.c(arg as SQLiteConnection, payload as WorkSpec); Unit }
            17 -> {
                val state = closure as WorkInfo.State
                val workSpecId = payload as String
                val connection = arg as SQLiteConnection
                val statement = connection.prepare("UPDATE workspec SET state=? WHERE id=?")
                // The state is stored in its integer form from the WorkManager converter. The
                // branch yields what SQLiteConnectionUtil.a returns, because that call is the try
                // block's last expression, and it runs only after step returns.
                try {
                    statement.b(1, WorkTypeConverters.stateToInt(state))
                    statement.bindText(2, workSpecId)
                    statement.step()
                    SQLiteConnectionUtil.a(connection)
                } finally {
                    statement.close()
                }
            }
            18 -> { (closure as WorkTagDao_Impl).b.c(arg as SQLiteConnection, payload as WorkTag); Unit }

            19 -> {
                // The value is written under the store's key before store.update receives the
                // preferences; the branch returns null.
                val preferences = arg as MutablePreferences
                val store = closure as PreferenceStore
                val value = payload as String
                preferences[PreferenceStore.KEY] = value
                store.update(preferences, value)
                null
            }
            20 -> {
                // A null message does nothing. A non-null message is shown as a snackbar on the
                // dialog's root view, and afterwards null is passed to the view model's message
                // through i.
                val message = arg as String?
                if (message != null) {
                    val root = (closure as BindingDialogFragment).binding.root
                    root.showSnackBar(message)
                    (payload as BaseViewModel).message.i(null)
                }
                Unit
            }
            21 -> {
                // Same flow as branch 20, but the snackbar goes on a binding fragment's root view.
                val message = arg as String?
                if (message != null) {
                    val root = (closure as BindingFragment).binding.root
                    root.showSnackBar(message)
                    (payload as BaseViewModel).message.i(null)
                }
                Unit
            }
            // Removes pending posts of this payload from the handler so it does not run later;
            // other posted callbacks stay queued.
            22 -> {
                (closure as AdTimeoutHandler).handler.removeCallbacks(payload as com.unity3d.services.ads.gmascar.managers.a_2)
                Unit
            }
            23 -> {
                // Counts history rows matching both origin url and video quality, with a null
                // value bound through d instead of bindText. A step with a row returns the first
                // column as an Int, for example 3 for three matches, and no row gives 0. The
                // statement is closed in every case.
                val statement = (arg as SQLiteConnection)
                    .prepare("SELECT COUNT(*) FROM tbl_history WHERE origin_url = ? AND video_quality = ?")
                val originUrl = closure as String?
                val videoQuality = payload as String?
                try {
                    if (originUrl == null) statement.d(1) else statement.bindText(1, originUrl)
                    if (videoQuality == null) statement.d(2) else statement.bindText(2, videoQuality)
                    if (statement.step()) statement.getLong(0).toInt() else 0
                } finally {
                    statement.close()
                }
            }
            24 -> {
                // Passes the cache, the editor and the IOException to the editor's static helper
                // and returns its result.
                DiskLruCache.Editor.a(closure as DiskLruCache, payload as DiskLruCache.Editor, arg as IOException)
            }

            25 -> {
                (closure as AdController).finish(null)
                Unit
            }

            else -> CompletionNotifier(closure as Context, payload as FileItem).invoke(arg as Drawable?)
        }
    }
}

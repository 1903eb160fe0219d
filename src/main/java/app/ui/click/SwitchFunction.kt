package app.ui.click

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.room.BaseRoomConnectionManager
import androidx.room.RoomConnectionManager
import androidx.room.RoomDatabase
import androidx.sqlite.SQLite
import androidx.work.Data
import androidx.work.Logger
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkProgress
import androidx.work.impl.utils.WorkProgressUpdater
import com.inmobi.media.Hg
import com.inmobi.media.Kl
import com.inmobi.media.M0_2
import face.downloader.database.AppDatabase
import face.downloader.models.DownloadItem
import face.downloader.models.FileItem
import face.downloader.models.Representation
import face.downloader.ui.facebook.FacebookFragment
import face.downloader.utils.downloader.FileType
import app.actions.DispatchFunction
import app.download2.FacebookSaveCoroutine
import app.executors.DownloadHelpers
import app.history.HistoryViewHolder
import app.messaging.TaggedHolder
import app.ui.handlers.HomeFragment2
import app.ui.handlers.SaveItemCoroutine
import threading.BackgroundRunner
import flow.ObservableValue
import databinding.QualityItemBinding
import extensions.ViewUtils
import callbacks.Callback
import network.NetworkConfig
import scheduling.ExecutorHolder
import scheduling.SchedulerHolder
import bottomsheet.QualityBottomSheet
import bottomsheet.ScheduledTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.H
import kotlin.jvm.internal.J
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.OkHttpClient
import okhttp3.internal.connection.ConnectPlan
import org.xmlpull.v1.XmlPullParser

// Runs one of several deferred actions, selected by argCount
class SwitchFunction(val state: Any?, val source: Any?, val target: Any?, val argCount: Int): () -> Any? {

    /**
     * Stores the nav arguments in the mode 5 slots; entry is not kept.
     */
    constructor(
        entry: NavBackStackEntry,
        state: NavController.NavControllerNavigatorState,
        navigator: FragmentNavigator,
        fragment: Fragment
    ) : this(state, navigator, fragment, 5)

    /**
     * Slot order matters: invoke casts state to the holder, source to the representation and
     * target to the binding.
     */
    constructor(representation: Representation, holder: OffsetViewHolder, binding: QualityItemBinding) :
        this(holder, representation, binding, 1)

    /**
     * With no callback only the dialog is dismissed. Type 4 saves through HomeFragment2, any other
     * type through FacebookFragment; the dialog is always dismissed afterwards.
     */
    private inline fun downloadItem(player: Any?, dialog: QualityBottomSheet, sdbKey: Callback?){
        if (sdbKey != null) {
            val representation = player as Representation
            when (sdbKey.type) {
                4 -> {
                    val viewModel = (sdbKey.owner as HomeFragment2).homeViewModel
                    viewModel.launchTask(false, SaveItemCoroutine(viewModel, sdbKey.item as DownloadItem, representation, null))
                }
                else -> {
                    val viewModel = (sdbKey.owner as FacebookFragment).facebookViewModel
                    viewModel.launchTask(false, FacebookSaveCoroutine(viewModel, sdbKey.item as DownloadItem, representation, null))
                }
            }
        }
        dialog.dismiss()
    }
    /**
     * Writes a copy of fileItem carrying newName to the history table.
     */
    private inline fun renameItem(context: Context, fileItem: FileItem, newName: String){
        AppDatabase.getInstance(context).historyDao()
            .save(DownloadHelpers.toHistoryEntity(fileItem.copy(name = newName)))
    }
    private inline fun processPlayer(player: Representation, listener: OffsetViewHolder, binding: QualityItemBinding) {
        val amount = J(0)
        // Keeps requesting the size until a non-zero value is known
        while (true) {
            val current = amount.a
            if (current != null && (current as Long) != 0L) {
                player.size = amount.a as Long
                BackgroundRunner.execute(DispatchFunction(1, binding, amount))
                return
            }
            // The offset is added only for non-audio items with a non-null offset: length 1000
            // with offset 200 gives 1200, while audio gives 1000.
            val offset = if (player.type != FileType.AUDIO && listener.offset != null) listener.offset else 0L
            val client: OkHttpClient = NetworkConfig.client
            val chunk = NetworkConfig.getContentLength(player.url) + offset
            amount.a = chunk
            // On zero a task is scheduled after 1000 ms and the loop tries again; it returns only
            // after a non-zero total, negative included.
            if (chunk == 0L) {
                val cmd = ExecutorHolder.executor
                val delay = SchedulerHolder.instance.scheduler
                delay.schedule(ScheduledTask(TaggedHolder(23), 13), 1000L, TimeUnit.MILLISECONDS)
            }
        }
    }


    override fun invoke(): Any? {
        // argCount picks the branch and each branch casts state, source and target to fixed types,
        // so a mismatch throws ClassCastException.
        return when(argCount){
            0 -> {
                val arg2 = state as Callback?
                downloadItem(source, target as QualityBottomSheet, arg2)
                Unit
            }
            1 -> {
                processPlayer(source as Representation, state as OffsetViewHolder, target as QualityItemBinding)
                Unit
            }
            2 -> {
                Kl.a(state as XmlPullParser, source as Kl, target as H)
            }
            3 -> {
                Kl.a(state as XmlPullParser, source as Kl, target as ArrayList<*>)
            }
            4 -> {
                com.inmobi.media.e.a(state as () -> Any?, source as M0_2, target as Hg)
            }
            5 -> {
                markTransitionsComplete(
                    arg2 = (state as NavController.NavControllerNavigatorState),
                    arg1 = source as FragmentNavigator, arg3 = (target as Fragment)
                )
                Unit
            }
            6 -> {
                val arg2 = state as RoomConnectionManager
                // b is true only while BaseRoomConnectionManager.a runs, and the finally clears it
                // even if that throws, so one failed call does not block later opens.
                if (arg2.b) {
                    throw IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?")
                }
                val opened = (source as BaseRoomConnectionManager.DriverWrapper).a.a(target as String)
                if (!arg2.a) {
                    try {
                        arg2.b = true
                        BaseRoomConnectionManager.a(arg2, opened)
                    } finally {
                        arg2.b = false
                    }
                } else {
                    BaseRoomConnectionManager.b(opened)
                    // In write-ahead-log mode NORMAL sync still keeps the database from
                    // corruption; other journal modes need FULL.
                    if (arg2.d().g == RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING) {
                        SQLite.a(opened, "PRAGMA synchronous = NORMAL")
                    } else {
                        SQLite.a(opened, "PRAGMA synchronous = FULL")
                    }
                    arg2.d.d(opened)
                }
                opened
            }
            7 -> {
                val tag = WorkProgressUpdater.c
                val arg2 = (state as WorkProgressUpdater)
                val uuid = source as UUID
                val arg3 = uuid.toString()
                val logger = Logger.e()
                val data = target as Data
                logger.a(tag, "Updating progress for " + uuid + " (" + data + ")")
                val database = arg2.a
                database.b()
                try {
                    // A missing spec throws inside the try, so it is logged and rethrown and
                    // database.f() still runs.
                    val spec = database.C().j(arg3)
                        ?: throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                    // Progress is stored only for RUNNING work; in any other state it is logged
                    // and dropped.
                    if (spec.b == WorkInfo.State.RUNNING) {
                        database.B().c(WorkProgress(arg3, data))
                    } else {
                        Logger.e().h(tag, "Ignoring setProgressAsync(...). WorkSpec (" + arg3 + ") is not in a RUNNING state.")
                    }
                    database.v()
                } catch (e: Throwable) {
                    Logger.e().d(tag, "Error updating Worker progress", e)
                    throw e
                } finally {
                    database.f()
                }
                // This branch always yields null rather than Unit.
                null
            }
            8 -> {
                CertificatePinner.a(state as CertificatePinner, source as List<*>, target as String)
            }
            9 -> {
                ConnectPlan.a(state as CertificatePinner, source as Handshake, target as Address)
            }
            else -> {
                // Every argCount not matched above, such as 10 or -1, renames a history item using
                // the holder's context.
                val arg2 = ViewUtils.contextOf(source as HistoryViewHolder)
                renameItem(arg2, state as FileItem, target as String)
                Unit
            }
        }
    }

    /**
     * Parameter order differs from the constructor slots, which is why the mode 5 call passes
     * named arguments. Every entry in the observed value is passed to arg2.b, with a verbose log
     * when FragmentNavigator.n() is true.
     */
    private fun markTransitionsComplete(
        arg1: FragmentNavigator,
        arg2: NavController.NavControllerNavigatorState,
        arg3: Fragment,
    ) {
        val mTransitionsToPendingOps = arg2.f.a as ObservableValue
        val transitioningFrom = mTransitionsToPendingOps.value as Iterable<NavBackStackEntry>
        for (entry in transitioningFrom) {
            if (FragmentNavigator.n()) {
                Log.v("FragmentNavigator","Marking transition complete for entry " +entry +" due to fragment "  +arg3 +" viewmodel being cleared")
            }
            arg2.b(entry)
        }
    }
}

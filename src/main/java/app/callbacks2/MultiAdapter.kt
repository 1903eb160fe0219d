/*
 * A single class implements many unrelated callback, provider and factory interfaces, and nearly
 * every method casts the shared target field to the type that callback needs and forwards the
 * call. Download events go into a holder's listener map, ad loads into a placement cache,
 * Crashlytics callbacks into session files and a crash controller, and Play Services task
 * completions into a coroutine continuation. The kind value is fixed at construction and only
 * changes behaviour in onAdLoaded, so each instance must be paired with a target of the matching
 * type or a ClassCastException surfaces at call time. registerBreadcrumbHandler is the only method
 * that rewrites target after construction, and onEvent does nothing until it has run.
 */
package app.callbacks2

import adapters.TaggedAdapter

import ads.AdLoadListener
import ads.AdRequest
import ads.cache.AdCache
import ads.rewarded.RewardedAdHolder
import ads.rewarded.RewardedAdLoader
import ads.standard.StandardAdHolder

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import app.download.DownloadRequest
import app.download.events.DownloadListener
import app.download.events.MessageEvent
import app.download.events.ProgressEvent
import app.download.events.StateEvent


import cached.CachedProvider

import clocks.TaggedFactory

import coil.memory.MemoryCache

import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.facebook.internal.O_2
import com.facebook.internal.f0_2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import coroutines.core.ResumableContinuation

import crashlytics.SessionFileProvider
import crashlytics.analytics.AnalyticsEventListener
import crashlytics.breadcrumbs.BreadcrumbSource
import crashlytics.common.CoreBreadcrumbHandler
import crashlytics.common.CrashController
import crashlytics.common.LogWriteTask
import crashlytics.common.TaskUtils
import crashlytics.common.UncaughtExceptionTask
import crashlytics.model.ExitInfo
import crashlytics.model.ExitInfoValue
import crashlytics.ndk.SessionFiles
import crashlytics.settings.AppSettings
import crashlytics.settings.SettingsSource

import deps.Dependency

import disk.Editor
import disk.lru.CacheEntry
import disk.lru.DiskLruStore
import disk.lru.SnapshotHandle

import factory.ComponentFactory

import functions.Mapper

import holders.DataHolder
import holders.QuadHolder

import inject.Provider

import insets.InsetsPanel

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.TimeoutException

import memo.Memoizer

import memory.CachedValue
import memory.StrongCache
import memory.WeakCache

import modules.ModuleBinding
import modules.ModuleDefaults

import org.json.JSONException
import org.json.JSONObject

import platform.ContextSource

import runtime.ExecutorModule
import runtime.RuntimeComponent
import runtime.factories.CompositeBinding
import runtime.factories.ContextBinding

import storage.PairFunction
import storage.StorageFactory

import threading.ThreadChecks

import timing.Delay
import timing.DelaySource
import timing.NoDelay
import timing.OffsetDelay

import uploads.UploaderFactory

import util.Utils

import values.ValueSupplier

import zoom.ZoomHelper

/**
 * Callback adapter shared by many listener types; [kind] selects the behaviour
 * where a callback branches on it, and [target] holds the object it works on.
 */
class MultiAdapter(val kind: Int) : Provider, AnalyticsEventListener, BreadcrumbSource,
    SuccessContinuation<Any?, Void?>, SessionFileProvider, DownloadListener,
    AdLoadListener, OnUserEarnedRewardListener, OnApplyWindowInsetsListener, AdViewParentApi, f0_2,
    ComponentFactory, org.chromium.net.c_2, ValueSupplier, OnCompleteListener<Any?>, PairFunction,
    StrongCache {

    /**
     * Set by the secondary constructors or registerBreadcrumbHandler. It is returned as is by
     * get() and cast to a different type by each callback.
     */
    var target: Any? = null

    constructor(target: Any?, kind: Int) : this(kind) {
        this.target = target
    }

    /**
     * Fixes kind at 23 and stores in target a cached provider of a TaggedAdapter built over the
     * context-based bindings, not the Context itself.
     */
    constructor(context: Context) : this(23) {
        val contextSource = ContextSource(context, false)
        val defaults = CachedProvider.of(ModuleDefaults.INSTANCE)
        val binding = ModuleBinding(contextSource)
        val composite = CachedProvider.of(CompositeBinding(contextSource, defaults, binding))
        target = CachedProvider.of(TaggedAdapter(composite, 24))
    }

    /**
     * Requires target to be a Context; a null target throws IllegalStateException naming the
     * Context class. Each step reads component fields set by earlier steps, so contextSource must
     * be assigned before storageFactory, and storeSource before the objects that take it.
     */
    fun buildComponent(): RuntimeComponent {
        val applicationContext = target as Context?
        if (applicationContext == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val component = RuntimeComponent()
        component.executorSource = Memoizer.of(ExecutorModule.INSTANCE)
        val contextAdapter = TaggedAdapter(applicationContext, 26)
        component.contextSource = contextAdapter
        val contextBinding = ContextBinding(0, contextAdapter)
        component.registrySource = Memoizer.of(CompositeBinding(1, contextAdapter, contextBinding))
        val contextSource = component.contextSource
        component.storageFactory = StorageFactory(contextSource)
        val nameSource = Memoizer.of(ContextBinding(1, contextSource))
        val storageFactory = component.storageFactory
        // This one storeSource value is passed in several argument positions below, so every
        // consumer receives the same instance.
        val storeSource = Memoizer.of(CompositeBinding(9, storageFactory, nameSource))
        component.storeSource = storeSource
        val clockFactory = TaggedFactory(21)
        val sharedContextSource = component.contextSource
        val scheduler = com.facebook.internal.j(sharedContextSource, storeSource, clockFactory, 8)
        val executorSource = component.executorSource
        val registrySource = component.registrySource
        val dispatcher = com.facebook.d_2(executorSource, registrySource, scheduler, storeSource, storeSource, 4)
        val uploader = UploaderFactory(sharedContextSource, registrySource, storeSource, scheduler, executorSource, storeSource, storeSource, 4)
        val initializer = com.google.firebase.messaging.r_2(executorSource, storeSource, scheduler, storeSource, 6)
        // Assigned last because it wraps the dispatcher, uploader and initializer built just
        // above.
        component.runtimeSource = Memoizer.of(com.facebook.internal.j(dispatcher, uploader, initializer, 6))
        return component
    }

    /**
     * The holder's second field is the LinkedHashMap handed to DataHolder.dispatch. StateEvent
     * code 0 marks a start, 1 a cancel, and MessageEvent uses 0 for success and 1 for error.
     */
    override fun onProgress(req: DownloadRequest, value: Int) {
        DataHolder.dispatch((target as DataHolder).second as LinkedHashMap<*, *>, req, ProgressEvent(req, value))
    }

    /**
     * A NoDelay passes through unchanged. Any other delay is offset by the negated source value,
     * so a source value of 250 yields OffsetDelay(-250, d).
     */
    fun withDelayFallback(d: Delay): Delay {
        return if (d is NoDelay) d else OffsetDelay(-(target as DelaySource).value(), d)
    }

    /**
     * A null from the wrapped factory is turned into a NullPointerException instead of being
     * returned.
     */
    override fun provide(): Any {
        val f = (target as ComponentFactory).provide() as Dependency?
        if (f != null) return f
        else throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    override fun onStart(req: DownloadRequest) {
        DataHolder.dispatch((target as DataHolder).second as LinkedHashMap<*, *>, req, StateEvent(req, 0))
    }

    override fun getAppFile(): File = (target as SessionFiles).appFile

    /**
     * Lookups through this adapter always miss, while set stores into the weak cache in target.
     */
    override fun get(key: MemoryCache.Key): CachedValue? {
        return null
    }

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        // The size is computed here because WeakCache.set takes it as a separate argument.
        val size = Utils.bitmapSize(bitmap)
        (target as WeakCache).set(key, bitmap, extras, size)
    }

    /**
     * Kind 11 stores the holder's second value as a RewardedAdHolder; any other kind stores it as
     * a StandardAdHolder. Both go into the cache's loaded map under the request's placementId.
     */
    override fun onAdLoaded() {
        when (kind) {
            11 -> {
                val holder = target as QuadHolder
                (holder.fourth as AdCache).loaded[(holder.third as AdRequest).placementId] = holder.second as RewardedAdHolder
            }
            else -> {
                val holder = target as QuadHolder
                (holder.fourth as AdCache).loaded[(holder.third as AdRequest).placementId] = holder.second as StandardAdHolder
            }
        }
    }

    override fun getApplicationExitInfo(): ExitInfo? {
        // With no native core recorded, there is no exit info and null is returned.
        val nativeCore = (target as SessionFiles).nativeCore ?: return null
        return nativeCore.third as ExitInfoValue
    }

    /**
     * A null settings value logs a warning and returns an already completed task without sending
     * anything. Otherwise pending work is flushed, reports are sent on the common worker, and only
     * then is reportsHandled completed.
     */
    override fun then(task: Any?): Task<Void?> {
        val appSettingsData = task as AppSettings?
        if (appSettingsData == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return Tasks.forResult(null as Void?)
        }
        val holder = target as DataHolder
        CrashController.flushPending(holder.third as CrashController)
        val controller = holder.third as CrashController
        controller.reportSender.sendReports(null, controller.workers.common)
        controller.reportsHandled.trySetResult(null)
        return Tasks.forResult(null as Void?)
    }

    /**
     * The first argument is ignored; only the second reaches the mapper.
     */
    override fun apply(t: Any?, any: Any?): Any? {
        return (target as Mapper).apply(any)
    }

    override fun getDeviceFile(): File = (target as SessionFiles).deviceFile

    override fun onSuccess(req: DownloadRequest, path: String) {
        val holder = target as DataHolder
        DataHolder.dispatch(holder.second as LinkedHashMap<*, *>, req, MessageEvent(req, path, holder, 0))
    }

    override fun getSessionFile(): File = ((target as SessionFiles).sessionFile)

    override fun onError(req: DownloadRequest, error: String) {
        val holder = target as DataHolder
        DataHolder.dispatch(holder.second as LinkedHashMap<*, *>, req, MessageEvent(req, error, holder, 1))
    }

    override fun onCancel(req: DownloadRequest) {
        DataHolder.dispatch((target as DataHolder).second as LinkedHashMap<*, *>, req, StateEvent(req, 1))
    }

    /**
     * Reads the minidump from nativeCore's second value, with no null check unlike
     * getApplicationExitInfo.
     */
    override fun getMinidumpFile(): File = (target as SessionFiles).nativeCore.second as File

    /**
     * Three values from insets are copied into the panel's left, top and right fields before
     * applyInsets runs. The insets are returned unchanged, so they stay available to other views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val e = insets.g()

        val panel = target as InsetsPanel
        panel.insetLeft = e

        panel.insetTop = insets.h()
        panel.insetRight = insets.i()
        panel.applyInsets()

        return insets
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Passes the new configuration on to the AdView held in target.
        AdView.`access$001`(target as AdView, newConfig)
    }

    /**
     * Replaces target with the handler, which may be null. The message is logged only when debug
     * level (3) is enabled for the tag.
     */
    override fun registerBreadcrumbHandler(handler: CoreBreadcrumbHandler?) {
        target = handler
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    override fun onEvent(bundle: Bundle, name: String) {
        // Without a registered handler the event is dropped.
        val breadcrumbHandler = target as CoreBreadcrumbHandler? ?: return
        try {
            // Analytics events are logged as breadcrumbs behind this prefix.
            val n = "$" + "A" + "$:" + toJsonEvent(bundle, name)
            val core = breadcrumbHandler.core
            // The timestamp is stored relative to the core's start time, and the write runs on the
            // common worker instead of the calling thread.
            val elapsed = System.currentTimeMillis() - core.startTime
            core.workers.common.submit(LogWriteTask(core, elapsed, n, 0))
        } catch (e: JSONException) {
            Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
        }
    }

    override fun getOsFile(): File = (target as SessionFiles).osFile

    override fun getMetadataFile(): File = ((target as SessionFiles).metadataFile)

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun toJsonEvent(bundle: Bundle, name: String): String {
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle.get(key))
            }
            event.put("name", name)
            event.put("parameters", parameters)
            return event.toString()
        }

        /** Wraps a fixed instance, which must not be null. */
        @JvmStatic
        fun wrap(o: Any?): MultiAdapter {
            // Rejects null so get() never returns null for wrapped instances; kind 26 is used.
            if (o == null) {
                throw NullPointerException("instance cannot be null")
            }
            return MultiAdapter(o, 26)
        }
    }

    override fun get(): Any? {
        return target
    }

    /**
     * Each call opens a new FileInputStream on the target file and returns its channel. A missing
     * file throws FileNotFoundException, and closing the channel also closes the stream.
     */
    @Throws(FileNotFoundException::class)
    override fun h(): FileChannel {
        return FileInputStream(target as File).channel
    }

    /**
     * Synchronizing on the controller means concurrent uncaught exceptions are handled one at a
     * time. The call blocks until the submitted task finishes, even on the main thread. Timeouts
     * and other failures are logged, not rethrown.
     */
    fun handleUncaught(settingsSource: SettingsSource, thread: Thread, throwable: Throwable) {
        val controller = target as CrashController
        synchronized(controller) {
            val str = "Handling uncaught exception \"$throwable\" from thread ${thread.name}"
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", str, null)
            }
            ThreadChecks.checkBackgroundThread()
            val currentTimeMillis = System.currentTimeMillis()
            val task = controller.workers.common.submitTask(UncaughtExceptionTask(controller, currentTimeMillis, throwable, thread, settingsSource))
            try {
                TaskUtils.awaitEvenIfOnMainThread(task)
            } catch (unused: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    /**
     * An exception always resumes with failure. Without one, a cancelled task cancels the
     * continuation and any other task resumes with its result.
     */
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        val cont = target as ResumableContinuation<Any?>
        if (exception == null) {
            if (task.isCanceled) {
                cont.cancel(null)
                return
            }
            cont.resumeWith(Result.success(task.result))
            return
        }
        cont.resumeWith(Result.failure(exception))
    }

    /**
     * The reward item's contents are ignored; only the loader's callback is notified.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (target as RewardedAdLoader).callback.onUserEarnedReward()
    }

    override fun trimMemory(value: Int) {

    }

    /**
     * Inside one lock on the store, the edit is committed and the same key is read back, so no
     * other code synchronized on the store can change the entry in between. A missing snapshot
     * returns null.
     */
    @Throws(IOException::class)
    fun readEntry(): SnapshotHandle? {
        val editor = target as Editor
        val cache = editor.cache as DiskLruStore
        val snapshot = synchronized(cache) {
            editor.complete(true)
            cache.get((editor.entry as CacheEntry).key)
        }
        return if (snapshot != null) SnapshotHandle(snapshot) else null
    }

    /**
     * The result code is -1 (RESULT_OK) when there is no error and 0 (RESULT_CANCELED) otherwise,
     * and the activity always finishes. A null activity throws NullPointerException.
     */
    override fun onComplete(bundle: Bundle?, error: com.facebook.l?) {
        val activity: Activity = (target as com.facebook.internal.i).activity!!
        activity.setResult(if (error == null) -1 else 0, O_2.d(activity.intent, bundle, error))
        activity.finish()
    }

    /**
     * Zooming in is allowed only while the current scale is below maxScale, and zooming out is
     * always allowed. With max 3 and current 3, scale 1.2 is ignored but 0.8 applies. From 2.9,
     * scale 1.2 can still reach 3.48.
     */
    fun zoomBy(scale: Float, focusX: Float, focusY: Float) {
        val helper = this.target as ZoomHelper
        val d = helper.currentScale()
        if (d < helper.maxScale || scale < 1.0f) {
            helper.matrix.postScale(scale, scale, focusX, focusY)
            helper.applyMatrix()
        }
    }
}

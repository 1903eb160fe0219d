// Swept-in SDK internals that were part of the first commit's CrashReportUtils; kept out of the build (README).
// The app's own part is CrashReportUtils.kt.
package app.crashreport

import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.messaging.TaggedHolder
import app.ui.click.DispatchingClickListener
import app.ui.click.FunctionDispatcher
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Validate
import crashshield.CrashShieldHandler
import databinding.DialogBinding
import dialogs.AlertDialogBuilder
import encoding.Encoder
import fragments.binding.CallbackBindingFragment
import fragments.binding.FragmentTabsAdapter
import fragments.binding.TabLayoutMediator
import java.io.File
import org.json.JSONArray
import processing.Processor
import reports.CrashReport
import reports.ReportFiles
import reports.ReportType
import serialization.ResultItem

/**
 * Static helpers for crash reports, app event bundles, zoom checks, serialization and a tabbed
 * dialog; the ones that check CrashReportUtils' shield state return null instead of throwing once
 * CrashShieldHandler has flagged it.
 */
object CrashReportInternals {
    /**
     * Builds a report whose file name encodes the type and time, in the format readCrashReport
     * parses back.
     */
    @JvmStatic
    fun buildCrashReport(
        cause: Throwable?,
        type: ReportType
    ): CrashReport {
        val report = CrashReport()
        report.reportType = type
        FacebookSdk.loggingBehaviors
        // Validate.sdkInitialized runs before applicationContext is read; the version stays null
        // without a context or when the package lookup fails.
        Validate.sdkInitialized()
        val context = FacebookSdk.applicationContext
        val versionName = if (context != null) {
            val packageName = context.packageName
            try {
                context.packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        } else {
            null
        }
        report.appVersion = versionName
        // The reason is the inner cause when there is one: a RuntimeException wrapping an
        // IOException gives the IOException's text.
        report.reason = cause?.let { it.cause?.toString() ?: it.toString() }
        // Collects the stack traces of the whole cause chain, stopping at a self-referencing cause
        val traces = cause?.let { top ->
            val collected = JSONArray()
            var previous: Throwable? = null
            var current: Throwable? = top
            while (current != null && current !== previous) {
                // Frames go in cause order, outermost throwable first, one string per frame, all
                // in a single JSON array.
                for (entry in current.stackTrace) {
                    collected.put(entry.toString())
                }
                previous = current
                current = current.cause
            }
            collected.toString()
        }
        report.callstack = traces
        // Seconds, not milliseconds, and the same value goes into the file name.
        report.timestamp = System.currentTimeMillis() / 1000L
        var name = "Unknown"
        when (type) {
            ReportType.CrashReport -> name = "crash_log_"
            ReportType.CrashShield -> name = "shield_log_"
            ReportType.ThreadCheck -> name = "thread_check_log_"
            ReportType.Analysis -> name = "analysis_log_"
            else -> {}
        }
        // A crash report at time 1234 becomes crash_log_1234.json; an unmatched type keeps the
        // prefix Unknown, which readCrashReport maps back to Unknown.
        report.fileName = name + report.timestamp + ".json"
        return report
    }

    /**
     * Returns the bundle for source 1 with only event and app_id; for source 2 it also needs at
     * least one surviving event, else null. Any other source throws inside the try and so ends in
     * the catch, returning null.
     */
    @JvmStatic
    fun createEventBundle(source: Int, filteredEvents: List<AppEvent>, appID: String): Bundle? {
        val shielded = CrashShieldHandler.crashingObjects.contains(CrashReportUtils::class.java)
        try {
            if (!shielded) {
                val occurrences = ArrayList(filteredEvents)
                val payload = Bundle()
                val eventName = when (source) {
                    1 -> "MOBILE_APP_INSTALL"
                    2 -> "CUSTOM_APP_EVENTS"
                    else -> throw NullPointerException()
                }
                payload.putString("event", eventName)
                payload.putString("app_id", appID)
                if (2 != source) {
                    return payload
                }
                // A null result from filterEvents fails the !! inside the try and likewise yields
                // null.
                val data = filterEvents(appID, occurrences)
                if (data!!.length() != 0) {
                    payload.putString("custom_events", data.toString())
                    return payload
                }
            }
            return null
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(CrashReportUtils::class.java, e)
            return null
        }
    }

    /**
     * Keeps each event whose JSON still matches its checksum and returns them as a JSON array, or
     * null if CrashReportUtils is shielded or anything throws.
     */
    @JvmStatic
    fun filterEvents(applicationId: String, events: ArrayList<AppEvent>): JSONArray? {
        val crashing = CrashShieldHandler.crashingObjects
        if (crashing.contains(CrashReportUtils::class.java)) {
            return null
        }
        try {
            val result = JSONArray()
            Processor.filter(events)
            // Implicit logging is allowed only when fetched settings exist and permit it; missing
            // settings or a failure count as not allowed.
            val enabled = if (crashing.contains(CrashReportUtils::class.java)) {
                false
            } else {
                try {
                    val settings = FetchedAppSettingsManager.queryAppSettings(applicationId, false)
                    settings?.supportsImplicitLogging() ?: false
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(CrashReportUtils::class.java, e)
                    false
                }
            }
            val size = events.size
            var i = 0
            while (i < size) {
                val event = events[i]
                i++
                val checksum = event.checksum
                val eventJson = event.jsonObject
                // An event without a checksum is kept unchecked; one whose JSON md5 differs from
                // the stored checksum is dropped.
                if (checksum == null || AppEvent.md5Checksum(eventJson.toString()) == checksum) {
                    // Implicit events are only kept when the app settings allow them
                    if (!event.isImplicit || enabled) {
                        result.put(eventJson)
                    }
                } else {
                    event.toString()
                    FacebookSdk.loggingBehaviors
                }
            }
            return result
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(CrashReportUtils::class.java, e)
            return null
        }
    }

    /**
     * Requires strictly increasing levels: 1, 1, 3 fails on the minimum check and 1, 3, 3 on the
     * medium check; the minimum is checked first.
     */
    @JvmStatic
    fun checkZoomLevels(min: Float, med: Float, max: Float) {
        if (min >= med) {
            throw IllegalArgumentException(
                "Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value"
            )
        } else if (med >= max) {
            throw IllegalArgumentException(
                "Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value"
            )
        }
    }

    @JvmStatic
    fun encodeNullableValue(
        encoder: Encoder,
        serializer: ResultItem,
        value: Any?
    ) {
        // A nullable serializer gets null itself; otherwise null is written with encodeNull and
        // never reaches the serializer.
        if (serializer.descriptor.nullable) {
            encoder.encodeSerializableValue(serializer, value)
        } else if (value == null) {
            encoder.encodeNull()
        } else {
            encoder.encodeSerializableValue(serializer, value)
        }
    }

    /**
     * Two nulls compare equal through ===, and equals is only called on a non-null a.
     */
    @JvmStatic
    fun objectsEqual(a: Any?, b: Any?): Boolean = a === b || a != null && a == b

    @JvmStatic
    fun readCrashReport(file: File?): CrashReport {
        // The file must not be null; the !! throws otherwise.
        val fileName = file!!.name
        val report = CrashReport()
        report.fileName = fileName
        // The prefixes match the ones buildCrashReport writes; anything else is Unknown.
        val type: ReportType = if (fileName.startsWith("crash_log_")) {
            ReportType.CrashReport
        } else if (fileName.startsWith("shield_log_")) {
            ReportType.CrashShield
        } else if (fileName.startsWith("thread_check_log_")) {
            ReportType.ThreadCheck
        } else {
            if (!fileName.startsWith("analysis_log_")) {
                ReportType.Unknown
            } else {
                ReportType.Analysis
            }
        }
        report.reportType = type
        val source = ReportFiles.load(fileName)
        // Without loaded data the report keeps only its name and type; missing keys fall back to 0
        // or null.
        if (source != null) {
            report.timestamp = source.optLong("timestamp", 0L)
            report.appVersion = source.optString("app_version", null)
            report.reason = source.optString("reason", null)
            report.callstack = source.optString("callstack", null)
            report.featureNames = source.optJSONArray("feature_names")
        }
        return report
    }

    /**
     * Keeps at most one dialog in the shared TaggedHolder: an earlier dialog is dismissed before
     * the new one is built and stored in its place.
     */
    @JvmStatic
    fun showTabbedDialog(context: FragmentActivity) {
        var container = TaggedHolder.defaultInstance
        if (container == null) {
            container = TaggedHolder(2)
            TaggedHolder.defaultInstance = container
        }
        val instance = container.value as AlertDialog?
        instance?.dismiss()
        val binding = DialogBinding.inflate(LayoutInflater.from(context))
        val builder = AlertDialogBuilder(context, 0)
        builder.params.cancelable = true
        val dialog = builder.setView(binding.root).create()
        val win = dialog.window
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        win?.setBackgroundDrawable(ColorDrawable(0))
        container.value = dialog
        binding.materialButton
            .setOnClickListener(DispatchingClickListener(container, 0))
        val adapter = FragmentTabsAdapter(
            context.supportFragmentManager,
            context.lifecycle
        )
        // Two tabs, each a CallbackBindingFragment with its own FunctionDispatcher, 0 for the
        // first and 1 for the second, titled from string resources.
        val dispatcher = FunctionDispatcher(0)
        adapter.addFragment(CallbackBindingFragment(dispatcher), context.getString(2131952055))
        val secondary = FunctionDispatcher(1)
        adapter.addFragment(CallbackBindingFragment(secondary), context.getString(2131952051))
        // Tabs are attached to the pager before the dialog is shown.
        TabLayoutMediator.attach(binding.tabs, binding.viewPager, adapter)
        dialog.show()
    }
}

/*
 * Supplies level-gated FirebaseCrashlytics logging, describes the app's processes, and implements
 * SessionFileProvider with every directory and session lookup returning null. findCurrentProcess
 * searches the same-uid list from getSameUidProcesses for Process.myPid(). Only when none matches
 * does it build a fallback record through createProcessInfo.
 */
package app.crashlytics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log

import app.webutil.ProcessDetails
import app.webutil.ProcessDetailsBuilder
import app.webutil.SdkUtils
import app.webutil.SessionInfo

import java.io.File

// Logging, process lookup and an empty session file provider in one class.
class CrashlyticsProcessController : SessionFileProvider {

    /**
     * Builds the fallback record: importance defaults to 0 and defaultProcess is always false.
     * setFlags ends with bits 1, 2 and 4 set, the same mask getSameUidProcesses produces.
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int = 0): SdkUtils {
        val builder = ProcessDetailsBuilder()
        // setFlags records which builder properties have been set
        builder.processName = processName
        builder.pid = pid
        val flags = (builder.setFlags.toInt() or 1).toByte()
        builder.importance = importance
        builder.defaultProcess = false
        builder.setFlags = (flags.toInt() or 2 or 4).toByte()
        return builder.build()
    }

    fun canLog(level: Int): Boolean {
        // Levels 4 and above (INFO, WARN, ERROR in android.util.Log) always pass. VERBOSE (2) and
        // DEBUG (3) pass only when the tag is loggable at that level, so warn always logs while
        // debug and verbose depend on the tag setting.
        return 4 <= level || Log.isLoggable("FirebaseCrashlytics", level)
    }

    fun debug(message: String?) {
        if (canLog(3)) {
            Log.d("FirebaseCrashlytics", message, null)
        }
    }

    override fun getCrashDir(): File? {
        return null
    }

    override fun getSessionInfo(): SessionInfo? {
        return null
    }

    fun findCurrentProcess(context: Context): ProcessDetails {
        val myPid = Process.myPid()
        // Each element is cast to SdkUtils to read pid; an element of another ProcessDetails type
        // would throw ClassCastException.
        val current = getSameUidProcesses(context).firstOrNull { (it as SdkUtils).pid == myPid }
        if (current == null) {
            val sdkInt = Build.VERSION.SDK_INT
            // Gets the name by API level: above 33 from Process.myProcessName(), 28 to 33 from
            // Application.getProcessName() with null turned into an empty string, and an empty
            // string below 28.
            val processName: String = if (sdkInt > 33) {
                Process.myProcessName()!!
            } else if (sdkInt >= 28) {
                Application.getProcessName() ?: ""
            } else {
                ""
            }
            return createProcessInfo(processName, myPid)
        }
        return current
    }

    fun verbose(message: String?) {
        if (canLog(2)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
    }

    fun warn(message: String?, e: Exception?) {
        if (canLog(5)) {
            Log.w("FirebaseCrashlytics", message, e)
        }
    }

    override fun getInvalidDir(): File? {
        return null
    }

    override fun getLogDir(): File? {
        return null
    }

    override fun getMetaDir(): File? {
        return null
    }

    override fun getOpenSessionsDir(): File? {
        return null
    }

    override fun getReportsDir(): File? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = CrashlyticsProcessController()

        @JvmField
        val SECONDARY = CrashlyticsProcessController()

        @JvmStatic
        fun getSameUidProcesses(context: Context): ArrayList<ProcessDetails> {
            val uid = context.applicationInfo.uid
            val processName = context.applicationInfo.processName
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // A missing ActivityManager or a null process list gives an empty result.
            val runningAppProcesses = manager?.runningAppProcesses ?: emptyList()
            return runningAppProcesses.filterNotNull()
                .filter { it.uid == uid }
                .mapTo(ArrayList<ProcessDetails>()) { info ->
                    val builder = ProcessDetailsBuilder()
                    // A same-uid process with a null name aborts the whole lookup with
                    // NullPointerException.
                    val infoProcessName: String = info.processName ?: throw NullPointerException("Null processName")
                    builder.processName = infoProcessName
                    builder.pid = info.pid
                    val flags = (builder.setFlags.toInt() or 1).toByte()
                    builder.importance = info.importance
                    builder.setFlags = (flags.toInt() or 2).toByte()
                    // Only the process whose name equals applicationInfo.processName is marked as
                    // the default one.
                    builder.defaultProcess = infoProcessName == processName
                    builder.setFlags = (builder.setFlags.toInt() or 4).toByte()
                    builder.build()
                }
        }
    }
}

/*
 * Implements log settings by forwarding every property and listener call to the shared OneSignal
 * Logging object, and sets console logging to WARN and visual alerts to NONE on construction.
 */
package app.logging

import debug.LogListener
import debug.LogLevel
import debug.LogSettings
import com.onesignal.debug.internal.logging.Logging

class DefaultLogSettings() : LogSettings {
    /**
     * These assignments go through the setters below straight into Logging, so each new instance
     * overwrites levels set earlier.
     */
    init {
        logLevel = LogLevel.WARN
        alertLevel = LogLevel.NONE
    }
    override fun addLogListener(listener: LogListener) {
        Logging.addListener(listener)
    }

    /**
     * No level is stored locally, so reads always reflect the current Logging values, including
     * changes made elsewhere.
     */
    override var alertLevel: LogLevel
        get() = Logging.visualLogLevel
        set(value) {
            Logging.visualLogLevel = value
        }
    override var logLevel: LogLevel
        get() = Logging.logLevel
        set(value) {
            Logging.logLevel = value
        }

    override fun removeLogListener(listener: LogListener) {
        Logging.removeListener(listener)
    }
}

package ads

/**
 * In-memory time of the last ad shown in this process, read by the interstitial pacing.
 */
object AdTimingConfig {
    @JvmField
    var lastAdTime: Long = 0L
}

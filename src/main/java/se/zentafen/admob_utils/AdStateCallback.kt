package se.zentafen.admob_utils

/**
 * What the app-open ad manager reports: no ad could be shown, or the shown ad was closed.
 */
interface AdStateCallback {
    fun onAdUnavailable()
    fun onAdDismissed()
}

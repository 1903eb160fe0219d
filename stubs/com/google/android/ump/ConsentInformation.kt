// Stand-in for Google's consent SDK (User Messaging Platform), which no package registry serves
// here, written from this app's callers (AdManager). It answers that consent is not required.
package com.google.android.ump

/**
 * No consent form is needed where this app runs, so ads may always be requested.
 */
object ConsentInformation {
    fun canRequestAds(): Boolean = true
}

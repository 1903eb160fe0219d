// Stand-in for Google's consent SDK (User Messaging Platform), which no package registry serves
// here, written from this app's callers (AdManager). It answers that consent is not required.
package com.google.android.ump

import android.content.Context

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = ConsentInformation
}

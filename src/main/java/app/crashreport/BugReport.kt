/*
 * Builds an e-mail draft from string resources and device build fields and hands it to an e-mail
 * app; with no such app, the ActivityNotFoundException is swallowed.
 */
package app.crashreport

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import face.downloader.R

/** Opens an e-mail to support with the app and device versions filled in. */
fun Activity.sendBugReportViaEmail() {
    val version = packageManager.getPackageInfo(packageName, 0).versionName
    // A mailto: URI with no address limits the handlers to e-mail apps, and the recipient goes in
    // EXTRA_EMAIL.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.support_email)))
        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bug_report_subject, getString(R.string.app_name)))
        putExtra(Intent.EXTRA_TEXT, "\n\nApp $version, Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.MODEL}")
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
}

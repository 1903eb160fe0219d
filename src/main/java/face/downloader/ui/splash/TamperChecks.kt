package face.downloader.ui.splash

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import face.downloader.BuildConfig
import face.downloader.R
import java.security.MessageDigest

/** SHA-256 digests (hex) of the signing certificates of trusted builds; the sources ship none. */
private val trustedSignatures = emptySet<String>()

private var zoneChecked = false
private var protectedZone: String? = null

/**
 * Once per process: an app run from a cloned or virtual space has its data folder outside the
 * user's own. Returns that folder, or null when the app runs in its own.
 */
fun checkProtectedZoneOnce(context: Context): String? {
    if (!zoneChecked) {
        zoneChecked = true
        val dataDir = context.applicationInfo.dataDir
        val own = Regex("/data/(data|user(_de)?/\\d+)/" + Regex.escape(context.packageName))
        protectedZone = dataDir.takeUnless { own.matches(it) }
    }
    return protectedZone
}

fun String.isTrustedPackage(): Boolean = this == BuildConfig.APPLICATION_ID

@Suppress("DEPRECATION")
fun verifySignature(context: Context): Boolean {
    val signatures = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } else {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
    if (signatures.isNullOrEmpty()) return false
    return signatures.all { signature ->
        val digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
        digest.joinToString("") { "%02x".format(it) } in trustedSignatures
    }
}

/** Tells the user this copy of the app was modified; its button closes the app. */
fun showAlert(activity: Activity) {
    if (activity.isFinishing) return
    AlertDialog.Builder(activity)
        .setTitle(R.string.app_name)
        .setMessage(R.string.app_modified)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok) { _, _ -> activity.finishAffinity() }
        .show()
}

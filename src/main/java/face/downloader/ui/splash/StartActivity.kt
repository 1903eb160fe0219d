/*
 * Runs the splash screen. It shows the app icon, starts the shimmer loader, enqueues StorageWorker
 * as unique work and launches a coroutine whose checks can end in showAlert. It then builds an
 * AppUpdateController whose callback opens MainActivity, and connects a BillingManager. onCreate
 * does not wait for the coroutine, so the controller and billing setup start whatever the checks
 * decide.
 */
package face.downloader.ui.splash

import android.content.Intent
import android.graphics.drawable.AdaptiveIconDrawable
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.billing.BillingManager
import com.facebook.shimmer.ShimmerFrameLayout
import extensions.applyEdgeToEdge
import face.downloader.BuildConfig
import face.downloader.R
import face.downloader.ui.main.MainActivity
import face.downloader.utils.StorageWorker
import kotlinx.coroutines.launch
import app.media.AppUpdateController

class StartActivity : AppCompatActivity() {

    /**
     * Stays null until the end of onCreate, where it is created and connected.
     */
    var adHelper: BillingManager? = null
    /**
     * Only read in the update callback; while it is true, that callback does nothing.
     */
    var navigated = false
    var alertShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_and_adapt)

        // AdaptiveIconDrawable needs API 26 (O); older devices get the single legacy drawable
        // instead.
        val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val bg = ContextCompat.getDrawable(this, R.color.color_splash_bg)  // Background
            val fg = ContextCompat.getDrawable(this, R.drawable.ic_launcher_foreground)      // Foreground
            AdaptiveIconDrawable(bg, fg)
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_launcher_legacy)

        }
        findViewById<ImageView>(R.id.ivAppIcon).setImageDrawable(drawable)


        window?.applyEdgeToEdge()
        findViewById<ShimmerFrameLayout>(R.id.premiumLoader)?.startShimmer()
        val storageWorker = OneTimeWorkRequest.Builder(StorageWorker::class.java).build()
        // With KEEP, a pending or running "StorageWorker" job makes this request a no-op, so
        // repeated launches do not queue duplicates.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "StorageWorker",
            ExistingWorkPolicy.KEEP,
            storageWorker
        )
        lifecycleScope.launch {
            // Any non-null result shows the alert and ends the coroutine before the package and
            // signature checks.
            checkProtectedZoneOnce(this@StartActivity)?.let { zone ->
                showAlert(this@StartActivity)
                return@launch
            }
            val pkgName = this@StartActivity.packageName
            // In debug builds, both this package check and the signature check below are skipped.
            if (!BuildConfig.DEBUG && !pkgName.isTrustedPackage()) {
                showAlert(this@StartActivity)
                return@launch
            }
            if (!BuildConfig.DEBUG) {
                if (!verifySignature(this@StartActivity)) {
                    showAlert(this@StartActivity)
                    return@launch
                }
            }
        }


        AppUpdateController(this) {
            // The flags clear the task, so back from MainActivity cannot return here; finish then
            // removes this activity.
            if (!navigated) {
                startActivity(
                    Intent(this, MainActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )
                finish()
            }
        }
        adHelper = BillingManager(this)
        adHelper?.connect()

    }


}

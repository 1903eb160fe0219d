package face.downloader.ui.main

import android.content.Intent
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import ads.AdManager
import face.downloader.App
import face.downloader.R
import helpers.CloseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ColdStartAdTest {

    private fun appOpenLogs() = ShadowLog.getLogsForTag("AppOpen_Log").map { it.msg }

    private fun startShared() = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.com/v.mp4")
    ).setup()

    @Test
    fun appOpenAdAfterTheSplashFailsOfflineAndTheAppGoesOn() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "face.downloader.androidx-startup")
        val app = ApplicationProvider.getApplicationContext<App>()

        // A premium user: no SDK start, no app-open manager, the app goes on at once.
        CloseHelper.putValue(app, true, "face.downloader.IS_PREMIUM")
        val premium = startShared()
        assertFalse(premium.get().isShareIntent)
        assertFalse(AdManager.initialized.get())
        assertNull(app.appOpenAdManager)
        premium.pause().stop().destroy()

        CloseHelper.putValue(app, false, "face.downloader.IS_PREMIUM")
        val controller = startShared()
        val main = controller.get()
        for (i in 0 until 300) {
            if (appOpenLogs().any { it.startsWith("onAdFailedToLoad") }) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // The SDK started, the manager was kept on the App and the process lifecycle asked it for an
        // ad: none was ready, so the app went on; the load it started failed without a crash.
        val manager = app.appOpenAdManager!!
        assertFalse(manager.isLoading)
        assertFalse(main.isShareIntent)
        assertTrue(appOpenLogs().containsAll(listOf("onMoveToForeground", "The app open ad is not ready yet.")))
        assertEquals(R.id.homeFragment, main.navController.currentDestination?.id)

        // Back from the background, the process lifecycle asks the same manager again.
        controller.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        controller.start()
        assertEquals(2, appOpenLogs().count { it == "onMoveToForeground" })
    }
}

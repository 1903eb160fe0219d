/*
 * main runs two Robolectric test classes through JUnitCore, and each launches the app through
 * startApp. RunAppScreen prints the visible view tree and alone decides the exit status.
 * RunAppScreenshot draws the decor view under native graphics into a PNG and, if it fails, only
 * prints a note.
 */
package face.downloader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import face.downloader.ui.main.MainActivity
import face.downloader.ui.splash.StartActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches the launcher activity under Robolectric, follows it to the
 * screen it opens, prints that screen's view tree and, where native graphics load, writes a PNG.
 */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // Failures of the tree run print their stack traces, and the exit code is 0 only when that
        // run passed.
        val tree = JUnitCore.runClasses(RunAppScreen::class.java)
        tree.failures.forEach { println(it.trace) }
        val shot = JUnitCore.runClasses(RunAppScreenshot::class.java)
        if (!shot.wasSuccessful()) println("No screenshot: native graphics did not load here (${shot.failures.firstOrNull()?.message})")
        System.exit(if (tree.wasSuccessful()) 0 else 1)
    }

    fun startApp(): Activity {
        // Robolectric starts no manifest provider: start androidx.startup (WorkManager) as the app would.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "face.downloader.androidx-startup")
        val splash = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        println("Started ${splash.javaClass.name}")
        // Idling runs the splash's posted work so the intent it starts can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(splash).nextStartedActivity ?: error("The splash opened no screen")
        // MainActivity is built from the splash's intent and made visible, so the decor view is
        // attached and laid out with real sizes.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Opened ${main.javaClass.name}")
        return main
    }

    /**
     * Prints one line per view, indented two spaces per depth, with the class name, resource entry
     * name and any nonempty text. GONE views and their children are skipped.
     */
    fun printTree(view: View, depth: Int = 0) {
        if (view.visibility == View.GONE) return
        // runCatching covers ids that have no resource entry name, such as ids generated at
        // runtime.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), depth + 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RunAppScreen {
    @Test
    fun show() = RunApp.printTree(RunApp.startApp().window.decorView)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunAppScreenshot {
    @Test
    fun screenshot() {
        val root = RunApp.startApp().window.decorView
        // The bitmap takes the decor view's laid-out width and height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot system property sets the output path, defaulting to
        // target/screenshot.png.
        val file = File(System.getProperty("screenshot", "target/screenshot.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}

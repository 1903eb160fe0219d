/*
 * Tests BindingFragment's wiring on PlainFragment, a minimal subclass hosted in a bare
 * AppCompatActivity. It checks that back presses reach handleBackPress, that a view-model message
 * appears once in a snackbar and is then cleared, and that the CallbackBindingFragment pages from
 * CrashReportUtils.showTabbedDialog are gone after the activity is recreated.
 */
package fragments.binding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.crashreport.CrashReportUtils
import face.downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import viewmodel.BaseViewModel

/**
 * A BindingFragment whose view is an empty FrameLayout and which counts back presses, so a test
 * sees exactly how often handleBackPress ran.
 */
class PlainFragment : BindingFragment<ViewBinding>() {
    var backPresses = 0
    override val viewModel: BaseViewModel by viewModels()
    /**
     * Set to true so that the back press in the first test reaches handleBackPress.
     */
    override val handlesBackPress: Boolean? = true
    override fun handleBackPress(): Boolean = true.also { backPresses++ }
    override fun inflateBinding(inflater: LayoutInflater): ViewBinding {
        val root = FrameLayout(inflater.context)
        // ViewBinding's only method is getRoot, so a lambda returning the frame serves as the
        // binding.
        return ViewBinding { root }
    }
}

@RunWith(RobolectricTestRunner::class)
class BindingFragmentTest {
    private fun start(): Pair<AppCompatActivity, PlainFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Set before the fragment is added, so views created later, such as the snackbar, inflate
        // with the app theme.
        activity.setTheme(R.style.AppTheme)
        val fragment = PlainFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun backPressGoesToTheFragmentWhileResumed() {
        val (activity, fragment) = start()
        // The dispatcher is called directly, so the count shows that the fragment's back callback
        // was registered while it is resumed.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, fragment.backPresses)
    }

    @Test
    fun viewModelMessageShowsOnceAsSnackbar() {
        val (activity, fragment) = start()
        fragment.viewModel.setMessage("saved")
        // Runs the pending main-thread work so the snackbar is shown before it is looked up.
        ShadowLooper.idleMainLooper()
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("saved", text.text.toString())
        // The message is cleared after it is shown, so observing it again does not show it twice.
        assertNull(fragment.viewModel.message.value)
    }

    @Test
    fun offersPagesRebuiltBySystemLeaveWithoutCrash() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        controller.get().setTheme(R.style.AppTheme)
        // Idling lets the dialog commit its CallbackBindingFragment pages to the activity's
        // fragment manager, which the assertion then finds.
        CrashReportUtils.showTabbedDialog(controller.get())
        ShadowLooper.idleMainLooper()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is CallbackBindingFragment<*> })

        // Rotated: the dialog is gone, and the pages the system restored go with it.
        controller.recreate()
        // After recreate, controller.get() returns the new activity, whose fragment manager must
        // hold none of those pages.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is CallbackBindingFragment<*> })
    }
}

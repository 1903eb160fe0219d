package face.downloader.base.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.media.BackPressHandler
import face.downloader.R
import face.downloader.utils.LocaleManager

abstract class BaseActivity<BI : ViewBinding> : AppCompatActivity() {

    /** The Back handler: subclasses attach and enable it; it runs [onBackPress]. */
    protected val backPressHandler = lazy { BackPressHandler(this, ::onBackPress) }

    private var _binding: BI? = null

    /**
     * Throws IllegalArgumentException before onCreate inflates the binding and after onDestroy
     * clears it.
     */
    val binding: BI
        get() = requireNotNull(_binding)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    /** The subclass's Back hook: true when it handled the press. */
    open fun handleBackPress(): Boolean = false

    fun onBackPress() {
        if (handleBackPress()) return
        // Not handled: the press goes on to the next handler, or finishes the activity.
        backPressHandler.value.callback.isEnabled = false
        onBackPressedDispatcher.onBackPressed()
        backPressHandler.value.callback.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Draw behind the system bars, tinting both with the foundation background color.
        val foundationBg = ContextCompat.getColor(this, R.color.foundationBg)
        // The dark-mode detector always returns false, so the light style is used even in night
        // mode.
        val barStyle = SystemBarStyle.auto(
            foundationBg,
            foundationBg,
        ) { false }
        // Runs before super.onCreate so the window is set up before the content is created.
        enableEdgeToEdge(
            statusBarStyle = barStyle,
            navigationBarStyle = barStyle,
        )
        super.onCreate(savedInstanceState)
        with(LocaleManager) { resetActivityTitle() }
        _binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        // Runs after setContentView so subclasses can reach views through binding.
        setupViews()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the activity stops holding the view tree.
        _binding = null
        super.onDestroy()
    }

    protected abstract fun inflateBinding(layoutInflater: LayoutInflater): BI
    protected open fun setupViews() = Unit
}

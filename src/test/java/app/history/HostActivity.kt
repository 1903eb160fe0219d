package app.history

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import face.downloader.R

/** Hosts one fragment under test with the app's theme. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

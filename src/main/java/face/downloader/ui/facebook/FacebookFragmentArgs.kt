/*
 * Navigation arguments for the Facebook screen: fromBundle reads the required "url" string and
 * throws IllegalArgumentException when it is missing, since it has no default value.
 */
package face.downloader.ui.facebook

import android.os.Bundle
import androidx.navigation.NavArgs

data class FacebookFragmentArgs(
    val url: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FacebookFragmentArgs {
            bundle.classLoader = FacebookFragmentArgs::class.java.classLoader
            val url = bundle.getString("url")
                ?: throw IllegalArgumentException("Argument \"url\" is missing and does not have an android:defaultValue")
            return FacebookFragmentArgs(url)
        }
    }
}

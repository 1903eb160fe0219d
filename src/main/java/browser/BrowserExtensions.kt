package browser

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the url outside the app, in the browser or the app that handles it. */
fun Context.openWebURL(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

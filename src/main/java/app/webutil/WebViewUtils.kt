/*
 * Holds small helpers for argument checks, closing a SQLite statement, and WebView work. Script
 * assets are read and run inside the WebView. Two URL handlers decide whether a navigation is
 * handled here: each returns true when it has dealt with the URL and false when it leaves the URL
 * alone.
 */
package app.webutil

import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.webkit.WebView
import android.widget.EditText
import androidx.sqlite.SQLiteStatement
import browser.openWebURL
import face.downloader.R
import face.downloader.models.extensions.ContextExtensions
import java.io.IOException
import kotlin.text.Charsets

/**
 * Zero passes; a negative value fails require, e.g. value -1 and name "count" give the message
 * "count (-1) must be >= 0".
 */
public fun checkNonNegative(value: Long, name: String): Unit {
    require(value >= 0) { "$name ($value) must be >= 0" }
}
/**
 * Throws only when condition is false.
 */
public fun checkRoundingNecessary(condition: Boolean): Unit {
    if (!condition) {
        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
    }
}

// Closes this statement; a failure while closing is attached to [cause] when one is given.
public fun SQLiteStatement?.closeStatement(
    cause: Throwable?,
) {
    if (this == null) {
        return
    }
    // With no pending cause, any close failure reaches the caller unchanged.
    if (cause == null) {
        this.close()
        return
    }
    try {
        this.close()
    } catch (closeException: Throwable) {
        // The original cause stays the error to report, and the close failure is kept with it as
        // suppressed.
        cause.addSuppressed(closeException)
    }
}

/**
 * The asset is sized with available(), decoded as UTF-8 and run with a "javascript:" prefix; its
 * stream is closed. An IOException is printed, not rethrown.
 */
public fun WebView.evaluateAssetScript(fileName: String) {
    try {
        context.assets.open(fileName).use {
            ByteArray(it.available()).apply {
                it.read(this)
                this@evaluateAssetScript.evaluateJavascript("javascript:${this.toString(Charsets.UTF_8)}", null)
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
public val EditText.hasInputType get() = this.inputType != InputType.TYPE_NULL
public fun handlePlayStoreUrl(webView: WebView?, url: String): Boolean {
    val uri = Uri.parse(url);

    return when
    {
        (url.startsWith("market://details")) -> {
            // A missing id parameter interpolates as the text null, so the store page is opened
            // with id null.
            val appID = "${uri.getQueryParameter("id")}"
            webView?.context?.openWebURL("https://play.google.com/store/apps/details?id=$appID")
            // Returns true even when webView is null and nothing was opened.
            true
        }
        else -> {
            return false;
        }
    }

}
public fun handleDeepLinkUrl(webView: WebView?, url: String): Boolean {
    val uri = Uri.parse(url);

    return when
    {
        (url.contains("watch?v=")) -> {
            // Takes the text between watch?v= and the first &, e.g. watch?v=abc&t=5 gives abc,
            // which is appended to the reel path.
            val id = url.substringAfter("watch?v=")
                .substringBefore("&")
            val watchUrl =
                "https://m.facebook.com/reel/".plus(id)
            webView?.loadUrl(watchUrl)
            true
        }
        (url.startsWith("fb://storyviewer")) -> {

            // A missing bucketID or storyID interpolates as the text null in the path.
            val bucketID = "${uri.getQueryParameter("bucketID")}"
            val storyID = "${uri.getQueryParameter("storyID")}"

            val storyViewer =
                "https://m.facebook.com/stories/$bucketID/$storyID"

            webView?.loadUrl(storyViewer)
            true
        }
        (url.startsWith("fb-messenger://") || url.startsWith("intent") || url.startsWith("fb://")) -> {
            // These schemes are consumed: true is returned and nothing is loaded.
            true
        }
        (url.startsWith("whatsapp://send")) -> {
            val contentEncoded = "${Uri.encode(uri.getQueryParameter("text"))}"
            val waMeUrl =
                "https://wa.me/?text=$contentEncoded"
            webView?.context?.openWebURL(waMeUrl)
            true
        }
        (url.startsWith("sms:", true)) -> {
            // The scheme check ignores case; without a body= marker the handler returns false.
            var smsBodyStartPos = url.indexOf("body=")
            if (smsBodyStartPos == -1) {
                return false
            }
            // Skips the five-character marker, e.g. sms:123?body=Hi%20there leaves Hi%20there,
            // which is decoded to Hi there. Everything after the marker is kept.
            smsBodyStartPos += "body=".length
            val encodedURLString = url.substring(smsBodyStartPos)
            val decodedSmsBody: String = Uri.decode(encodedURLString)
            val context = webView?.context
            val shareIntent = Intent(Intent.ACTION_SENDTO)
            // The smsto: URI carries no recipient, so the number in the original URL is dropped.
            shareIntent.data = Uri.parse("smsto:")
            shareIntent.putExtra("sms_body", decodedSmsBody)
            try {
                context?.startActivity(shareIntent);
            } catch (ex: java.lang.Exception) {
                // A failure to start the activity is printed and shown as a toast, and true is
                // still returned.
                ex.printStackTrace()
                with(ContextExtensions) {
                    context?.showToast(R.string.fa_ic_error_msg)
                }
            }
            true
        }
        else -> {
            return false;
        }
    }

}

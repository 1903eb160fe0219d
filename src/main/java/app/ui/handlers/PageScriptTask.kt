package app.ui.handlers

import android.webkit.WebView

/**
 * Runs the page script of a loaded page. Kind 0 (the Download tab) and kind 1 (the Facebook tab's
 * desktop page) report the page's media through the MobileInterface bridge: onInsertDownload with
 * its details, then onComplete.
 */
class PageScriptTask(private val view: WebView, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0, 1 -> view.evaluateJavascript(PAGE_SCRIPT, null)
        }
    }

    companion object {
        const val PAGE_SCRIPT = """(function() {
            var meta = function(p) { var e = document.querySelector('meta[property="' + p + '"]'); return e ? e.content : ''; };
            var video = meta('og:video:secure_url') || meta('og:video:url') || meta('og:video');
            MobileInterface.onInsertDownload(JSON.stringify({
                media_type: video ? 'video' : 'image',
                title: meta('og:title') || document.title,
                thumb_url: meta('og:image'),
                origin_url: location.href,
                is_live: false,
                dash_manifest: ''
            }));
            MobileInterface.onComplete();
        })()"""
    }
}

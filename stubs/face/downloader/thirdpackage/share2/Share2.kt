// Stand-in for the Share2 library (vendored here as face.downloader.thirdpackage.share2), which no registry
// serves: written from this app's caller (PopupMenuMore). It shares one file Uri (ACTION_SEND) or several
// (ACTION_SEND_MULTIPLE) through the system chooser, granting the receiver read access.
package face.downloader.thirdpackage.share2

import android.app.Activity
import android.content.Intent
import android.net.Uri

class Share2 private constructor(private val builder: Builder) {

    class Builder(internal val activity: Activity) {
        internal var title: String? = null
        internal var contentType = "*/*"
        internal var uris = ArrayList<Uri>()

        fun setTitle(title: String?) = apply { this.title = title }

        fun setContentType(type: String) = apply { contentType = type }

        fun setShareFileUri(uri: Uri) = apply { uris = arrayListOf(uri) }

        fun setShareFileUris(uris: ArrayList<Uri>) = apply { this.uris = ArrayList(uris) }

        fun build() = Share2(this)
    }

    fun shareBySystem() {
        val uris = builder.uris
        if (uris.isEmpty()) return
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = builder.contentType
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        builder.activity.startActivity(Intent.createChooser(intent, builder.title))
    }
}

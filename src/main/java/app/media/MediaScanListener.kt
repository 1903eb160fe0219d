package app.media

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * No-op client for the media scanner.
 *
 * @see MediaFileUtils.scanMediaFile
 */
 class MediaScanListener : MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Both callbacks are empty, so callers never learn when a scan finishes.
     */
    override fun onScanCompleted(path: String, uri: Uri?) {}
    override fun onMediaScannerConnected() {}
}

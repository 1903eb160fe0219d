package callbacks

import face.downloader.models.DownloadItem

/**
 * The quality chooser's "representation chosen" callback: kind 4 means the Download tab
 * (target is a DownloadFragment), any other kind the Facebook tab; item is the item shown.
 */
class Callback(val kind: Int, val target: Any, val item: DownloadItem)

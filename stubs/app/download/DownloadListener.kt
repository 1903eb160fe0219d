// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (Batch/SingleDownloadListener, GroupDownloadListener, DownloadResultListener).
package app.download

/**
 * Callbacks of one download. They all run on the main thread: onStart, onProgress (repeated),
 * then one of onSuccess, onCancel or onError. A paused request that is cancelled later gets
 * onError after its onCancel.
 */
interface DownloadListener {
    /** The request left the queue and its connection is being opened. */
    fun onStart(req: DownloadRequest)

    /**
     * [DownloadRequest.downloaded] and [DownloadRequest.total] have moved on. [percent] is 0 to
     * 100, or 0 while the total is unknown.
     */
    fun onProgress(req: DownloadRequest, percent: Int)

    /** The whole body is written to [path], the request's path. */
    fun onSuccess(req: DownloadRequest, path: String)

    /**
     * The download was paused with DownloadManager.pause: the partial file is kept, and enqueueing
     * the same url and path again resumes it.
     */
    fun onCancel(req: DownloadRequest)

    /**
     * The download failed, or was cancelled with DownloadManager.cancel, in which case [error] is
     * "Cancelled" and the partial file is gone.
     */
    fun onError(req: DownloadRequest, error: String)
}

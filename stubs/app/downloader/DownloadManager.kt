// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (AppComponents, FileDownloadWorker, GroupDownloadListener, HistoryViewHolder,
// DownloadTasks).
package app.downloader

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import app.config.DownloaderConfig
import app.database.DatabaseHolder
import app.download.DownloadListener
import app.download.DownloadRequest
import app.download.DownloadStatus
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Downloads over HTTP on its own threads and calls the listeners on the main thread.
 *
 * Requests are known by [DownloadRequest.id]. A queued, running or paused request stays known, so
 * it can be looked up, paused or cancelled; a completed, failed or cancelled one is forgotten.
 * An unfinished download is remembered in the database, and enqueueing the same url and path
 * again continues it from the bytes already written.
 */
class DownloadManager(
    context: Context,
    private val databaseHolder: DatabaseHolder,
    downloaderConfig: DownloaderConfig
) {
    private val context = context.applicationContext ?: context
    private val client = OkHttpClient.Builder()
        .connectTimeout(downloaderConfig.connectTimeoutMillis, TimeUnit.MILLISECONDS)
        .readTimeout(downloaderConfig.readTimeoutMillis, TimeUnit.MILLISECONDS)
        .build()
    private val executor = ThreadPoolExecutor(
        downloaderConfig.parallelDownloads,
        downloaderConfig.parallelDownloads,
        30,
        TimeUnit.SECONDS,
        PriorityBlockingQueue()
    ).apply { allowCoreThreadTimeOut(true) }
    private val mainHandler = Handler(Looper.getMainLooper())

    // Guards the requests map and each request's status and running flag.
    private val lock = Any()
    private val requests = HashMap<Int, DownloadRequest>()
    // One lock per id, so a request that replaces a running one waits until that one has let go
    // of the file.
    private val fileLocks = ConcurrentHashMap<Int, Any>()
    private val watchers = ConcurrentHashMap<Int, Watcher>()
    private val nextWatcherId = AtomicInteger(1)
    private val enqueued = AtomicLong()

    private class Watcher(val requestId: Int, val tag: String, val listener: DownloadListener)

    fun newRequest(url: String, path: String) = DownloadRequest.Builder(url, path)

    /**
     * Queues [request], whose callbacks go to [listener], and returns its id. A request object is
     * enqueued once. An earlier request with the same id that is still queued, running or paused
     * is dropped without further callbacks, and this one takes over its file.
     */
    fun enqueue(request: DownloadRequest, listener: DownloadListener): Int {
        synchronized(lock) {
            request.listener = listener
            val previous = requests.put(request.id, request)
            if (previous != null && previous !== request) {
                previous.silent = true
                previous.status = DownloadStatus.CANCELLED
                previous.call?.cancel()
            }
        }
        executor.execute(Job(request, enqueued.getAndIncrement()))
        return request.id
    }

    /** Stops a queued or running download and keeps what it wrote; listeners get onCancel. */
    fun pause(id: Int) = stop(id, DownloadStatus.PAUSED)

    /**
     * Stops a queued, running or paused download and deletes what it wrote; listeners get
     * onError(req, "Cancelled"). An unknown id is ignored, so cancelling twice is harmless.
     */
    fun cancel(id: Int) = stop(id, DownloadStatus.CANCELLED)

    /** Cancels, as [cancel] does, every request known now that was built with [tag]. */
    fun cancel(tag: String) {
        val ids = synchronized(lock) { requests.values.filter { it.tag == tag }.map { it.id } }
        ids.forEach { cancel(it) }
    }

    /** The state of request [id]; UNKNOWN once it completed, failed or was cancelled. */
    fun status(id: Int): DownloadStatus =
        synchronized(lock) { requests[id]?.status } ?: DownloadStatus.UNKNOWN

    /**
     * Sends the callbacks of request [id] to [listener] as well, whoever enqueues it, until the
     * returned listener id is removed or [removeListeners] is called with [tag].
     */
    fun addListener(id: Int, tag: String, listener: DownloadListener): Int {
        val listenerId = nextWatcherId.getAndIncrement()
        watchers[listenerId] = Watcher(id, tag, listener)
        return listenerId
    }

    fun removeListener(listenerId: Int) {
        watchers.remove(listenerId)
    }

    /** Removes every listener added with [tag]; the downloads themselves go on. */
    fun removeListeners(tag: String) {
        watchers.entries.removeAll { it.value.tag == tag }
    }

    private fun stop(id: Int, target: DownloadStatus) {
        val request: DownloadRequest
        val stopsNow: Boolean
        synchronized(lock) {
            request = requests[id] ?: return
            if (request.status == DownloadStatus.PAUSED && target == DownloadStatus.PAUSED) return
            request.status = target
            if (target == DownloadStatus.CANCELLED) requests.remove(id)
            // A running request is finished off by its own thread once the transfer stops.
            stopsNow = !request.running
        }
        request.call?.cancel()
        if (stopsNow) stopped(request, target)
    }

    private fun stopped(request: DownloadRequest, status: DownloadStatus) {
        if (request.silent) return
        if (status == DownloadStatus.PAUSED) {
            post(request) { it.onCancel(request) }
        } else {
            discard(request.path)
            databaseHolder.remove(request.id)
            request.total = -1L
            post(request) { it.onError(request, "Cancelled") }
        }
    }

    private fun post(request: DownloadRequest, callback: (DownloadListener) -> Unit) {
        mainHandler.post {
            if (!request.silent) {
                request.listener?.let(callback)
                watchers.values.filter { it.requestId == request.id }.forEach { callback(it.listener) }
            }
        }
    }

    private inner class Job(val request: DownloadRequest, val order: Long) : Runnable, Comparable<Job> {
        override fun compareTo(other: Job): Int =
            if (request.priority != other.request.priority) {
                other.request.priority.compareTo(request.priority)
            } else {
                order.compareTo(other.order)
            }

        override fun run() {
            synchronized(fileLocks.getOrPut(request.id) { Any() }) {
                synchronized(lock) {
                    if (request.status != DownloadStatus.QUEUED) return
                    request.status = DownloadStatus.RUNNING
                    request.running = true
                }
                post(request) { it.onStart(request) }
                val error = try {
                    transfer(request)
                    null
                } catch (e: Exception) {
                    e.message ?: e.toString()
                }
                val status = synchronized(lock) {
                    request.running = false
                    if (request.status == DownloadStatus.RUNNING) {
                        request.status = if (error == null) DownloadStatus.COMPLETED else DownloadStatus.FAILED
                        requests.remove(request.id, request)
                    }
                    request.status
                }
                when (status) {
                    DownloadStatus.COMPLETED -> {
                        databaseHolder.remove(request.id)
                        post(request) { it.onSuccess(request, request.path) }
                    }
                    // The database row is kept, so a retry goes on from the bytes already written.
                    DownloadStatus.FAILED -> {
                        // A total of -1 is how the callers tell a failed download.
                        request.total = -1L
                        post(request) { it.onError(request, error ?: "Download failed") }
                    }
                    else -> stopped(request, status)
                }
            }
        }
    }

    /** Writes the response body to the request's path and returns once it is done or stopped. */
    private fun transfer(request: DownloadRequest) {
        val saved = databaseHolder.find(request.id)
            ?.takeIf { it.url == request.url && it.path == request.path }
        var offset = if (saved != null) lengthOf(request.path) else 0L
        if (saved != null && saved.total > 0) {
            if (offset == saved.total) {
                request.downloaded = offset
                request.total = offset
                return
            }
            if (offset > saved.total) offset = 0L
        }

        val builder = Request.Builder().url(request.url)
        request.headers.forEach { (name, values) -> values.forEach { builder.addHeader(name, it) } }
        if (offset > 0) {
            builder.header("Range", "bytes=$offset-")
            saved?.validator?.let { builder.header("If-Range", it) }
        }
        val call = client.newCall(builder.build())
        request.call = call
        // stop() may have run before the call was stored, and then it could not cancel it.
        if (request.status != DownloadStatus.RUNNING) return

        call.execute().use { response ->
            if (!response.isSuccessful) {
                // A range the server cannot serve is not tried again.
                if (response.code == 416) databaseHolder.remove(request.id)
                throw IOException("HTTP ${response.code}")
            }
            // Anything but 206 Partial Content is the whole body, so the file starts over.
            val append = response.code == 206 && offset > 0
            if (!append) offset = 0L
            val body = response.body ?: throw IOException("Empty response")
            val length = body.contentLength()
            request.downloaded = offset
            request.total = if (length >= 0) offset + length else 0L
            val validator = response.header("ETag") ?: response.header("Last-Modified")
            databaseHolder.save(
                request.id,
                DatabaseHolder.Partial(request.url, request.path, validator, request.total)
            )

            openOutput(request.path, offset).use { output ->
                val input = body.byteStream()
                val buffer = ByteArray(BUFFER_SIZE)
                var lastReport = 0L
                while (request.status == DownloadStatus.RUNNING) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    request.downloaded += read
                    val now = SystemClock.uptimeMillis()
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now
                        val percent = if (request.total > 0) (request.downloaded * 100 / request.total).toInt() else 0
                        post(request) { it.onProgress(request, percent) }
                    }
                }
            }
            if (request.total <= 0) request.total = request.downloaded
        }
    }

    private fun isContentUri(path: String) = path.startsWith("content://")

    private fun lengthOf(path: String): Long = runCatching {
        if (isContentUri(path)) {
            context.contentResolver.openFileDescriptor(Uri.parse(path), "r")?.use { it.statSize } ?: 0L
        } else {
            File(path).length()
        }
    }.getOrDefault(0L).coerceAtLeast(0L)

    /** Opens the target for writing from [offset]; 0 empties it first. */
    private fun openOutput(path: String, offset: Long): OutputStream {
        if (isContentUri(path)) {
            val descriptor = context.contentResolver
                .openFileDescriptor(Uri.parse(path), if (offset > 0) "rw" else "rwt")
                ?: throw IOException("Cannot open $path")
            return ParcelFileDescriptor.AutoCloseOutputStream(descriptor).also {
                if (offset > 0) it.channel.position(offset)
            }
        }
        val file = File(path)
        file.parentFile?.mkdirs()
        return FileOutputStream(file, offset > 0)
    }

    private fun discard(path: String) {
        runCatching {
            if (isContentUri(path)) {
                // The history still points at this MediaStore entry, so it is emptied, not deleted.
                context.contentResolver.openFileDescriptor(Uri.parse(path), "rwt")?.close()
            } else {
                File(path).delete()
            }
        }
    }

    private companion object {
        const val BUFFER_SIZE = 8 * 1024
        const val PROGRESS_INTERVAL_MS = 200L
    }
}

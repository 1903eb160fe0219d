package face.downloader.merge

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import face.downloader.models.FileItem
import face.downloader.utils.media.MergeRequest
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import support.ContentStreams

/**
 * Merges the video part (the item's path) and the audio part (its audioPath) of a download into
 * one MP4 at the item's path. Running merges are kept in [jobs] under the item id.
 */
object MergeManager {
    val jobs = ConcurrentHashMap<String, MergeRequest>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts the merge; [onResult] gets, on the main thread, the item with the merged file's size,
     * or with size -1 when the merge failed. A cancelled merge reports nothing.
     */
    fun startMerge(context: Context, item: FileItem, onResult: (FileItem) -> Unit) {
        val appContext = context.applicationContext
        // Started once it is in jobs, so a quick merge cannot finish before it is recorded.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            val size = try {
                merge(appContext, item)
            } catch (e: Exception) {
                -1L
            }
            ensureActive()
            jobs.remove(item.id)
            withContext(Dispatchers.Main) { onResult(item.copy(size = size)) }
        }
        jobs[item.id] = MergeRequest(job, item)
        job.start()
    }

    fun cancelMerge(id: String) {
        jobs.remove(id)?.job?.cancel()
    }

    private suspend fun merge(context: Context, item: FileItem): Long {
        val output = File(context.cacheDir, "merge_" + item.notifyId + ".mp4")
        val muxer = MediaMuxer(output.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // The video track of the video part, then the audio track of the audio part.
        val parts = listOf(item.path to "video/", item.audioPath to "audio/")
        val extractors = parts.map { (path, _) ->
            MediaExtractor().apply {
                if (path.startsWith("content://")) setDataSource(context, Uri.parse(path), null) else setDataSource(path)
            }
        }
        try {
            val tracks = extractors.mapIndexed { i, extractor ->
                val index = (0 until extractor.trackCount).first {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith(parts[i].second) == true
                }
                extractor.selectTrack(index)
                muxer.addTrack(extractor.getTrackFormat(index))
            }
            muxer.start()
            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            extractors.forEachIndexed { i, extractor ->
                while (true) {
                    kotlin.coroutines.coroutineContext.ensureActive()
                    buffer.clear()
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) break
                    info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
                    muxer.writeSampleData(tracks[i], buffer, info)
                    extractor.advance()
                }
            }
            muxer.stop()
        } finally {
            muxer.release()
            extractors.forEach { it.release() }
        }
        // The merged file replaces the video part.
        try {
            val dest = ContentStreams.openOutput(context.contentResolver, item.path)
            try {
                FileInputStream(output).use { input ->
                    val buffer = ByteArray(8192)
                    var count = input.read(buffer)
                    while (count >= 0) {
                        dest.write(count, buffer)
                        count = input.read(buffer)
                    }
                }
            } finally {
                dest.close()
            }
            return output.length()
        } finally {
            output.delete()
        }
    }
}

/*
 * Pairs a coroutine Job with the FileItem it processes.
 */
package face.downloader.utils.media

import face.downloader.models.FileItem
import kotlinx.coroutines.Job

data class MergeRequest(val job: Job, val item: FileItem)

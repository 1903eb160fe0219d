package face.downloader.utils.media

import face.downloader.models.FileItem
import coroutines.core.j0_2

/**
 * Data class equality compares both the job and the item.
 */
data class MergeRequest(val job: j0_2, val item: FileItem)

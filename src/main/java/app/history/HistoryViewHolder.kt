/*
 * Binds one history FileItem to a list row: it sets title, duration, thumbnail, type icon, size
 * text and download state, and wires the click handlers. bind fills the static views, then calls
 * updateDownloadTask, which drops the listeners from the previous bind (pendingIds) and registers
 * new ones with the download manager under the holder's tag. Both updateDownloadTask and
 * handleDownloadClick pass an integer status to loadDownloadIcon, which sets the button icon,
 * progress mode and status text. Selection comes from an optional SelectHelper whose LiveData
 * drives the two Observer fields. handleDownloadClick ends by calling updateDownloadTask again so
 * the listeners match the new state.
 */
package app.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.actions.AppComponents
import app.actions.DownloadTasks
import androidx.recyclerview.widget.RecyclerView
import app.executors.BackgroundRunner
import app.utils.ContextUtils
import app.executors.toHistoryEntity
import face.downloader.database.AppDatabase
import coil.load
import face.downloader.R
import face.downloader.databinding.ItemHistoryBinding
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions
import face.downloader.utils.downloader.FileType
import kotlin.jvm.internal.Ref
import face.downloader.merge.MergeManager
import app.callbacks.SelectHelper
import app.download.DownloadStatus
import storage.FileExistenceChecker
import ui.context
import ui.getThumbnail
import ui.setGone
import ui.setInvisible
import ui.setInvisibles
import ui.toDisplayDuration
import ui.toHumanReadable
import app.media.ActionThrottle
import utils.getFileSize

/**
 * The tag is passed with every addListener call this holder makes.
 */
class HistoryViewHolder(
    val binding: ItemHistoryBinding,
    val tag: String
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Replaced on each bind; while it is null, updateSelection does nothing.
     */
    var selectionHost: SelectHelper<FileItem>? = null
    /**
     * Ignores the emitted count and reads the selection again from the host.
     */
    val selectionCallback = Observer<Int> { updateSelection() }
    // In selection mode the checkbox shows and "more" is hidden, keeping its space.
    val selectionModeCallback = Observer<Boolean> {
        binding.checkbox.isVisible = it
        binding.more.visibility = if (!it) View.VISIBLE else View.INVISIBLE
    }
    /**
     * Listener ids from the last updateDownloadTask call. The next call removes them first, so a
     * recycled holder stops getting updates for its previous item.
     */
    var pendingIds: List<Int>? = null

    fun bind(item: FileItem, onDownloadComplete: ((FileItem) -> Unit)?, host: SelectHelper<FileItem>?) {
        this.selectionHost = host
        val isDownloaded = item.isDownloaded

        binding.duration.setGone(item.time == 0)
        binding.download.setInvisibles(isDownloaded)
        // Progress is hidden when the size is unknown (zero or less), because no fraction can be
        // shown.
        binding.progress.setGone(isDownloaded || item.isFileMissing || item.size <= 0)
        binding.status.setGone(isDownloaded || item.isFileMissing)
        binding.notFound.setInvisible(item.isFileMissing)
        binding.more.setInvisible(true)

        binding.title.text = item.name

        val durationText = item.time.toDisplayDuration()
        binding.duration.text = durationText

        binding.progress.progress = item.progress
        binding.thumbnail.load(getThumbnail(context, item)) {
            placeholder(R.drawable.placeholder)
        }

        val iconRes = when(item.type) {
            FileType.VIDEO -> R.drawable.material_ic_play_filled_24dp
            FileType.AUDIO -> R.drawable.material_ic_headset_filled_24dp
            else -> 0
        }
        binding.typeIcon.setImageResource(iconRes)

        // Example: 500 of 2000 bytes, not downloaded, gives both values formatted and joined by a
        // slash. 0 of 2000 bytes gives empty text.
        val bytes = item.downloadedBytes to item.size
        // When not downloaded and both sizes are known, the text is "downloaded/total". Once
        // downloaded, it shows the item size, or the size of the file on disk when the size is
        // zero or less.
        val progressText = if ((bytes.first > 0 && bytes.second > 0) || item.isDownloaded) {
            if(!item.isDownloaded) "${bytes.first.toHumanReadable()}/${bytes.second.toHumanReadable()}"
            else (item.size.takeIf { it > 0 } ?: getFileSize(context, item.path)).toHumanReadable()
        } else ""
        binding.info.text = progressText

        // Runs after info is set and before the missing-file override. A merge status may replace
        // info with the merging text, but message_done still wins for a missing file.
        updateDownloadTask(item)

        if(item.isFileMissing) {
            binding.info.setText(R.string.message_done)
        }

        updateSelection()

        // Each holder passes the same observer instance on every bind. LiveData does not add a
        // second registration for the same observer and owner.
        host?.let {
            it.selectionChanged.observe(it.lifecycleOwner(), selectionCallback)
            it.selectionMode.observe(it.lifecycleOwner(), selectionModeCallback)
        }

        // All four listeners are rebuilt on each bind so they capture the current item and its
        // isDownloaded value.
        itemView.setOnLongClickListener(ItemLongClickListener(this@HistoryViewHolder, host))
        itemView.setOnClickListener(FileClickListener(this@HistoryViewHolder, isDownloaded, item, onDownloadComplete))
        binding.download.setOnClickListener { handleDownloadClick(item) }
        binding.more.setOnClickListener(MoreMenuClickListener(this@HistoryViewHolder, item, isDownloaded))
    }

    fun updateDownloadTask(item: FileItem) {
        pendingIds?.forEach { id ->
            AppComponents.downloadManager(context).removeListener(id)
        }
        // An item already downloaded gets no new listener and no icon update here.
        if(item.isDownloaded) return

        val manager = AppComponents.downloadManager(context)
        // The engine is queried by notifyId, but merge jobs are keyed by item.id.
        val state = manager.status(item.notifyId)
        // A merge job wins over an idle or finished engine state and is shown as status 6.
        val status = if ((state == DownloadStatus.UNKNOWN || state == DownloadStatus.COMPLETED) &&
            MergeManager.jobs.containsKey(item.id)
        ) {
            6
        } else {
            // Engine state mapped to a status code; 0 keeps the item's stored status
            val mapped = when (state.ordinal) {
                // Example: ordinal 2 maps to 4, the pause icon. Ordinal 4 maps to 0, so the stored
                // downloadStatus is used; a stored 2 shows the plain download icon. Any ordinal
                // above 6 throws.
                0, 1 -> 5
                2 -> 4
                3 -> 1
                4, 5, 6 -> 0
                else -> throw NoWhenBranchMatchedException()
            }
            mapped.takeIf { it != 0 } ?: item.downloadStatus
        }

        loadDownloadIcon(status, binding)

        val context = this.context
        // A blank audioUrl, not only an empty one, counts as having no separate audio.
        val itemIsVideoWithAudio = item.type == FileType.VIDEO && !item.audioUrl.isBlank()
        // A video with a separate audio URL gets one listener for the video id and one for
        // notifyIdAudio, sharing the same progress and path maps keyed by id; both returned ids
        // become pendingIds.
        pendingIds = if(itemIsVideoWithAudio) {
            val progressById = LinkedHashMap<Int, Pair<Long, Long>>()
            val pathById = LinkedHashMap<Int, String>()
            val ids = listOf(item.notifyId, item.notifyIdAudio)
            val downloadManager = AppComponents.downloadManager(context)
            val listenerIds = ArrayList<Int>()
            // mapTo appends each returned listener id to listenerIds and then returns that same
            // list. Both listeners get that list, and it becomes pendingIds.
            ids.mapTo(listenerIds) { id ->
                val throttle = ActionThrottle()
                downloadManager.addListener(
                        id, tag,
                        BatchDownloadListener(
                            progressById, id, throttle, listenerIds, downloadManager, pathById, id, ids,
                            progressById, listenerIds, id, downloadManager, binding, this,
                            binding, binding, binding, binding
                        )
                )
            }
        } else {
            val throttle = ActionThrottle()
            // Holds the listener id once registered, read later by the listener
            val listenerId = Ref.IntRef()
            val lastState = Ref.LongRef()
            val downloadManager = AppComponents.downloadManager(context)
            listenerId.element = downloadManager.addListener(
                    item.notifyId, tag,
                    SingleDownloadListener(
                        lastState, throttle, lastState, item, context, listenerId, binding, this,
                        binding, binding, binding, binding
                    )
            )
            // The single-download case still yields a list, so the removal loop treats both cases
            // the same way.
            listOf(listenerId.element)
        }
    }

    fun updateSelection() {
        selectionHost?.run {
            // The selection is keyed by layout position, not by item, so the checkbox follows the
            // row's position.
            val position = layoutPosition
            val selectedItems = this.selectedItems
            val isSelectedPresent = selectedItems.contains(position)

            binding.checkbox.isChecked = isSelectedPresent

            // The toolbar title is rewritten with the current count on every call, from every
            // bound holder.
            toolbar?.run {
                title = context.getString(R.string.message_selected_items, selectedItems.size)
            }
        }
    }

    /**
     * Status 6 makes the progress bar indeterminate and shows the merging text. Both 5 and 6 show
     * the merge icon, 4 shows the pause icon, and 1 toggles the download button, progress and
     * status views for the completed state. q defaults to this holder's binding.
     */
    fun loadDownloadIcon(status: Int, q: ItemHistoryBinding = binding) {
        val isMerging = status == 6
        val isMergeReady = status == 5 || isMerging
        val isPaused = status == 4
        val isCompleted = status == 1

        val resWhere = when{
            isMergeReady -> R.drawable.material_ic_auto_awesome_motion_filled_24dp
            isPaused -> R.drawable.material_ic_pause_24dp
            else -> R.drawable.material_ic_download_filled_24dp
        }
        q.download.setIconResource(resWhere)
        q.progress.isIndeterminate = isMerging
        val statusText = ContextExtensions.getStatusMsg(context, status)
        q.status.text = statusText
        if(isMerging) q.info.setText(R.string.message_merging)

        q.download.setInvisibles(isCompleted)
        q.progress.setGone(isCompleted)
        if (isMergeReady) q.notFound.setGone(true)
        q.status.setInvisible(!isCompleted)
    }

    /**
     * Statuses 1 and 2 are decided by the item's stored downloadStatus alone. Every other status
     * also checks the live engine state.
     */
    fun handleDownloadClick(item: FileItem) {
        when(item.downloadStatus) {
            // Nothing starts here, but the shared tail below still runs.
            1 -> {}
            2 -> {
                val context = this.context
                val update: (Int) -> Unit = ::loadDownloadIcon

                // A running merge is cancelled, and the row returns to status 2.
                if (MergeManager.jobs.containsKey(item.id)) {
                    MergeManager.cancelMerge(item.id)
                    update(2)
                } else {
                    // Any exception from the existence check counts as the file being absent.
                    val videoOrAudioPathExists = try {
                        FileExistenceChecker(context).exists(item.path)
                    } catch (e: Exception) { false }
                    if (videoOrAudioPathExists) {
                        val audioPAthExists = try {
                            FileExistenceChecker(context).exists(item.audioPath)
                        } catch (e: Exception) { false }
                        // Both parts are on disk, so they are merged. The row shows 6 until the
                        // merge callback replaces it.
                        if (audioPAthExists) {
                            update(6)
                            MergeManager.startMerge(context, item) { merged ->
                                // A size of -1 is a failed merge, which leaves the parts waiting.
                                val mergedOk = merged.size > -1L
                                update(if (mergedOk) 1 else 2)
                                if (mergedOk) BackgroundRunner.run {
                                    // The database write runs on the background runner with
                                    // downloadStatus forced to 1.
                                    AppDatabase.getDatabase(context).historyDao().save(merged.copy(downloadStatus = 1).toHistoryEntity())
                                }
                            }
                        } else {
                            // The audio part is missing, so the download restarts and the row
                            // shows status 5.
                            update(5)
                            DownloadTasks.startDownload(context, item)
                        }
                    } else {
                        update(5)
                        DownloadTasks.startDownload(context, item)
                    }
                }
            }
            else -> {
                val context = this.context
                val update: (Int) -> Unit = ::loadDownloadIcon
                if (MergeManager.jobs.containsKey(item.id)) {
                    MergeManager.cancelMerge(item.id)
                    update(5)
                } else {
                    val manager = AppComponents.downloadManager(context)
                    // Ordinals 0 and 1 pause the download, and 3 opens the file off the calling
                    // thread. Any other ordinal restarts the download, but only when a network is
                    // available.
                    when (manager.status(item.notifyId).ordinal) {
                        0, 1 -> {
                            update(4)
                            manager.pause(item.notifyId)
                        }
                        3 -> {
                            BackgroundRunner.run { ContextUtils.openFile(context, item) }
                        }
                        else -> {
                            if(!ContextExtensions.isNetworkAvailable(context)) {
                                ContextExtensions.showToast(context, R.string.message_internet_unavailable)
                            } else {
                                update(5)
                                DownloadTasks.startDownload(context, item)
                            }
                        }
                    }
                }
            }
        }
        // This tail runs after every branch, including status 1. It hides the progress bar and
        // then registers listeners again for the item's new state.
        if(item.isFileMissing) binding.progress.progress = 0
        binding.progress.setInvisible(true)
        updateDownloadTask(item)
    }

    companion object {
        const val NO_FLAGS = 0

        /**
         * The row is inflated with attachToRoot false; the RecyclerView attaches it itself.
         */
        fun create(parent: ViewGroup, tag: String) = HistoryViewHolder(
            ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false), tag
        )
    }
}

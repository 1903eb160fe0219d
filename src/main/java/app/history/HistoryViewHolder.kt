package app.history

import app.actions.AppComponents
import app.actions.DispatchFunction
import app.actions.DownloadTasks
import actions.MergeCallback
import androidx.recyclerview.widget.RecyclerView
import background.DownloadManagerProvider
import coil.load
import engine.DownloadManager
import face.downloader.R
import face.downloader.databinding.ItemHistoryBinding
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions
import face.downloader.utils.downloader.FileType
import kotlin.jvm.internal.H
import kotlin.jvm.internal.I
import face.downloader.merge.MergeManager
import request.DownloadTask
import app.callbacks.FunctionObserver
import app.callbacks.SelectHelper
import state.DownloadStatus
import app.actions.ActionDispatcher
import task.TaskInfo
import ui.context
import ui.getThumbnail
import ui.setGone
import ui.setInvisible
import ui.setInvisibles
import ui.toDisplayDuration
import ui.toHumanReadable
import app.media.ActionThrottle
import utils.getFileSize

class HistoryViewHolder(
    val binding: ItemHistoryBinding,
    val tag: String
) : RecyclerView.ViewHolder(binding.root) {

    var selectionHost: SelectHelper? = null
    val selectionCallback = FeatureManager(this)
    var pendingIds: List<Int>? = null

    fun bind(item: FileItem, onDownloadComplete: ((Boolean) -> Unit)?, host: SelectHelper?) {
        this.selectionHost = host
        val isDownloading = item.isDownloading()

        // A zero duration hides the duration label.
        binding.duration.setGone(item.time == 0)
        binding.download.setInvisibles(isDownloading)
        binding.progress.setGone(isDownloading || item.isCompleted || item.size <= 0)
        binding.status.setGone(isDownloading || item.isCompleted)
        binding.notFound.setInvisible(item.isCompleted)
        binding.more.setInvisible(true)

        binding.title.text = item.name

        val durationText = item.time.toDisplayDuration()
        binding.duration.text = durationText

        binding.progress.progress = item.progress
        binding.thumbnail.load(getThumbnail(context, item)) {
            placeholder(2131231214)
        }

        val iconRes = when(item.type) {
            FileType.VIDEO -> R.drawable.material_ic_play_filled_24dp
            FileType.AUDIO -> R.drawable.material_ic_headset_filled_24dp
            else -> 0
        }
        binding.typeIcon.setImageResource(iconRes)

        val duration = item.downloadedBytes to item.size
        // When not downloading and both sizes are known, the text is "downloaded/total". While
        // downloading, it shows the item size, or the size of the file on disk when the size is
        // zero or less.
        val progressText = if ((duration.first > 0 && duration.second > 0) || item.isDownloading()) {
            if(!item.isDownloading()) "${duration.first.toHumanReadable()}/${duration.second.toHumanReadable()}"
            else (item.size.takeIf { it > 0 } ?: getFileSize(context, item.path).toInt()).toHumanReadable()
        } else ""
        binding.info.text = progressText

        updateDownloadTask(item)

        if(item.isCompleted) {
            // Overrides the size text set above for completed items.
            binding.info.setText(R.string.message_done)
        }

        updateSelection()

        // The checkbox and toolbar title refresh both on selectionChanged and on any change to
        // selectedPositions.
        host?.selectionChanged?.observe(host.lifecycleOwnerProvider.invoke(), FunctionObserver {
            updateSelection()
        })
        host?.selectedPositions?.addOnListChangedCallback(selectionCallback)

        itemView.setOnLongClickListener(ItemLongClickListener(this@HistoryViewHolder, host))
        itemView.setOnClickListener(FileClickListener(this@HistoryViewHolder, isDownloading, item, onDownloadComplete))
        binding.download.setOnClickListener(SingleDownloadListener(0, item, this@HistoryViewHolder))
        binding.action.setOnClickListener(SingleDownloadListener(1, item, this@HistoryViewHolder))
        binding.more.setOnClickListener(MoreMenuClickListener(this@HistoryViewHolder, item, isDownloading))
    }

    fun updateDownloadTask(item: FileItem) {
        // Drop every listener registered by the previous bind, so a recycled holder stops getting
        // updates for the item it showed before.
        pendingIds?.forEach { id ->
            ((AppComponents.getDownloadManager(context).listenerHolder as com.facebook.d_2).f as DownloadManager)
                .removeListener(id)
        }
        // An item already downloading gets no new listener and no icon update here.
        if(item.isDownloading()) return

        val manager = AppComponents.getDownloadManager(context)
        val existingTask = ((manager.data as DownloadManager).data as HashMap<*, *>)[item.id] as TaskInfo?
        val state = (existingTask?.status ?: DownloadStatus.UNKNOWN)
        // A running merge job wins over the engine state when the engine has no task or reports it
        // completed.
        val status = if ((state == DownloadStatus.UNKNOWN || state == DownloadStatus.COMPLETED) &&
            MergeManager.jobs.containsKey(item.requestId)
        ) {
            6
        } else {
            // Engine state mapped to a status code; 0 keeps the item's stored status
            val mapped = when (state.ordinal) {
                0, 1 -> 5
                2 -> 4
                3 -> 1
                4, 5, 6 -> 0
                else -> throw NoWhenBranchMatchedException()
            }
            // For example, ordinal 2 maps to 4, which shows the pause icon.
            mapped.takeIf { it != 0 } ?: item.downloadStatus
        }

        loadDownloadIcon(status, binding)

        val context = this.context
        val itemIsVideoWithAudio = item.type == FileType.VIDEO && !item.audioUrl.isBlank()
        // A video with a separate audio URL gets one listener for the video id and one for
        // notifyIdAudio, sharing the same progress and total maps keyed by id; both returned ids
        // become pendingIds.
        pendingIds = if(itemIsVideoWithAudio) {
            val progressById = LinkedHashMap<Int, Long>()
            val totalById = LinkedHashMap<Int, Long>()
            val ids = listOf(item.id, item.notifyIdAudio)
            val downloadManager = AppComponents.getDownloadManager(context)
            ids.map { id ->
                val throttle = ActionThrottle()
                downloadManager.addListener(
                    DownloadTask(
                        0, id, tag, false,
                        BatchDownloadListener(
                            progressById, id, throttle, ids, downloadManager, totalById, id, ids,
                            progressById, ids, id, downloadManager, binding, this,
                            binding, binding, binding, binding
                        )
                    )
                )
            }
        } else {
            val throttle = ActionThrottle()
            // Holds the listener id once registered, read later by the listener
            val listenerId = H(0)
            val lastState = I()
            val downloadManager = AppComponents.getDownloadManager(context)
            listenerId.a = downloadManager.addListener(
                DownloadTask(
                    0, item.id, tag, false,
                    ItemDownloadListener(
                        lastState, throttle, lastState, item, context, listenerId, binding, this,
                        binding, binding, binding, binding
                    )
                )
            )
            // The single registered id becomes pendingIds, so the next bind or click can remove
            // it.
            listOf(listenerId.a)
        }
    }

    fun updateSelection() {
        selectionHost?.run {
            // Selection is keyed by the holder's layout position, not by item id.
            val position = layoutPosition
            val selectedItems = selectedPositions
            val isSelectedPresent = selectedItems.contains(position)

            binding.checkbox.isChecked = isSelectedPresent

            toolbar?.run {
                title = context.getString(R.string.message_selected_items, selectedItems.size)
            }
        }
    }

    /**
     * Status codes: 5 and 6 show the merge icon, 6 also makes progress indeterminate and shows the
     * merging text, 4 shows pause, and 1 hides the download button and progress.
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
        // The not-found view is hidden only for merge states; otherwise it keeps the visibility
        // set in bind.
        if (isMergeReady) q.notFound.setGone(true)
        q.status.setInvisible(!isCompleted)
    }

    fun handleDownloadClick(item: FileItem) {
        // Status 1 does nothing here but still runs the refresh at the end.
        when(item.downloadStatus) {
            1 -> {}
            // A running merge is cancelled; otherwise the merge starts only when both the video
            // and audio files exist, and the download restarts when either is missing. A failed
            // existence check counts as missing.
            2 -> {
                val context = this.context
                val update: (Int) -> Unit = ::loadDownloadIcon

                if (MergeManager.jobs.containsKey(item.requestId)) {
                    MergeManager.cancel(item.requestId)
                    update(2)
                } else {
                    val videoOrAudioPathExists = try {
                        ActionDispatcher(context).exists(item.path)
                    } catch (e: Exception) { false }
                    if (videoOrAudioPathExists) {
                        val audioPAthExists = try {
                            ActionDispatcher(context).exists(item.audioPath)
                        } catch (e: Exception) { false }
                        if (audioPAthExists) {
                            update(6)
                            MergeManager.merge(context, item, MergeCallback(0, context, update))
                        } else {
                            update(5)
                            DownloadTasks.start(context, item)
                        }
                    } else {
                        update(5)
                        DownloadTasks.start(context, item)
                    }
                }
            }
            else -> {
                val context = this.context
                val update: (Int) -> Unit = ::loadDownloadIcon
                // A running merge is cancelled first; otherwise the engine state decides between
                // pausing, dispatching, and starting a download.
                if (MergeManager.jobs.containsKey(item.requestId)) {
                    MergeManager.cancel(item.requestId)
                    update(5)
                } else {
                    val manager = AppComponents.getDownloadManager(context)
                    val existingTask = ((manager.data as DownloadManager).data as HashMap<*, *>)[item.id] as TaskInfo?
                    when ((existingTask?.status ?: DownloadStatus.UNKNOWN).ordinal) {
                        0, 1 -> {
                            update(4)
                            manager.pause(item.id)
                        }
                        3 -> {
                            DownloadManagerProvider.execute(DispatchFunction(0, item, context))
                        }
                        else -> {
                            // A new download starts only with network available; otherwise the
                            // icon is left unchanged.
                            if(!ContextExtensions.isNetworkAvailable(context)) {
                                ContextExtensions.showToast(context, R.string.message_internet_unavailable)
                            } else {
                                update(5)
                                DownloadTasks.start(context, item)
                            }
                        }
                    }
                }
            }
        }
        // After any click the progress bar is hidden and listeners are registered again for the
        // item's current state.
        if(item.isCompleted) binding.progress.progress = 0
        binding.progress.setInvisible(true)
        updateDownloadTask(item)
    }

    companion object {
        const val NO_FLAGS = 0
    }
}

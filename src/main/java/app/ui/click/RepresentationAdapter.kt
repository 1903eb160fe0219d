/*
 * Turns a list of Representation items into QualityItemBinding rows, with ListAdapter diffing list
 * updates through RepresentationDiffCallback.
 */
package app.ui.click

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.executors.BackgroundRunner
import callbacks.Callback
import databinding.QualityItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The quality chooser's rows: each row shows its label, fetches its size in the background
 * (SwitchFunction kind 1) and downloads it when tapped (SwitchFunction kind 0).
 */
class RepresentationAdapter(
    private val listener: Callback?,
    private val dialog: BottomSheetDialog,
    private val audioSize: Long?
) : ListAdapter<face.downloader.models.Representation, OffsetViewHolder>(RepresentationDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffsetViewHolder {
        val binding = QualityItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // audioSize is passed unchanged to every holder; the adapter itself never reads it.
        return OffsetViewHolder(binding, audioSize)
    }

    override fun onBindViewHolder(holder: OffsetViewHolder, position: Int) {
        val representation = getItem(position)
        holder.binding.qualityText.text = representation.qualityLabel
        // The size lookup is queued on BackgroundRunner on every bind, so rebinding a recycled row
        // queues a new lookup for that row.
        BackgroundRunner.run(SwitchFunction(representation, holder, holder.binding))
        // The listener is replaced on each bind, so a recycled row acts on the representation it
        // now shows; the SwitchFunction runs on the main thread.
        holder.binding.root.setOnClickListener { SwitchFunction(listener, representation, dialog, 0)() }
    }
}

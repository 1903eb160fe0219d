/*
 * Lets DiffUtil match Representation entries by their buildKey value, and treat them as unchanged
 * only when equals reports the whole objects equal.
 */
package app.ui.click

import androidx.recyclerview.widget.DiffUtil
import face.downloader.models.Representation

class RepresentationDiffCallback: DiffUtil.ItemCallback<Representation>() {
    override fun areContentsTheSame(oldItem: Representation, newItem: Representation): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: Representation, newItem: Representation): Boolean {
        return oldItem.buildKey() == newItem.buildKey()
    }
}

package app.callbacks

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * The selection of a list: the selected positions, whether selection mode is on, and the toolbar
 * that shows the count. [items] gives the loaded items, [onItemChanged] redraws one position.
 */
class SelectHelper<T>(
    private val items: () -> List<T>,
    private val onItemChanged: (Int) -> Unit,
    val lifecycleOwner: () -> LifecycleOwner
) {
    val selectionMode = MutableLiveData(false)

    /** Set to the number of selected positions whenever the selection changes. */
    val selectionChanged = MutableLiveData(0)

    var toolbar: Toolbar? = null

    /** The loaded item at a position, or null. */
    val itemAt: (Int) -> T? = { items().getOrNull(it) }

    val selectedItems: MutableList<Int> = object : ArrayList<Int>() {
        override fun add(element: Int): Boolean = super.add(element).also { changed(element) }

        override fun remove(element: Int): Boolean = super.remove(element).also { changed(element) }
    }

    private fun changed(position: Int) {
        onItemChanged(position)
        selectionChanged.value = selectedItems.size
    }

    /** Turns selection mode on with [position] selected. */
    fun startSelection(position: Int) {
        selectionMode.value = true
        if (!selectedItems.contains(position)) selectedItems.add(position)
    }

    fun selectAll() {
        items().indices.filterNot { selectedItems.contains(it) }.forEach { selectedItems.add(it) }
    }

    /** Empties the selection and leaves selection mode. */
    fun clearSelection() {
        val positions = selectedItems.toList()
        selectedItems.clear()
        positions.forEach(onItemChanged)
        selectionChanged.value = 0
        if (selectionMode.value == true) selectionMode.value = false
    }
}

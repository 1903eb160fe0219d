/*
 * Adapts the repository's row paging source into FileItem pages, mapping each row with toFileItem
 * and passing keys and counts through unchanged. Invalidation runs both ways, so invalidating this
 * source also invalidates the rows source.
 */
package app.history

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.executors.toFileItem
import data.HistoryRepository
import face.downloader.models.FileItem

/** The history table's pages as FileItems; invalidated whenever the table changes. */
class HistoryPagingSource(storage: HistoryRepository) : PagingSource<Int, FileItem>() {
    private val rows = storage.pagingSource()

    init {
        rows.registerInvalidatedCallback { invalidate() }
        registerInvalidatedCallback { rows.invalidate() }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FileItem> =
        when (val result = rows.load(params)) {
            is LoadResult.Page -> LoadResult.Page(
                result.data.map { it.toFileItem() },
                result.prevKey,
                result.nextKey,
                result.itemsBefore,
                result.itemsAfter
            )
            is LoadResult.Error -> LoadResult.Error(result.throwable)
            is LoadResult.Invalid -> LoadResult.Invalid()
        }

    /**
     * Centres the refresh on the anchor: anchor 50 with initialLoadSize 30 gives key 35, and
     * anchor 10 gives 0, not -5.
     */
    override fun getRefreshKey(state: PagingState<Int, FileItem>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
}

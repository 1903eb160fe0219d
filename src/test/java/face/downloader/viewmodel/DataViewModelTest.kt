/*
 * Checks two database rules through the shared DataViewModel and DbViewModel. A failed link is
 * stored once, however often it is reported, and hasBeenDownloaded matches an unfinished row
 * unless its second argument asks for finished rows only.
 */
package face.downloader.viewmodel

import face.downloader.vo.ResolveFailModel
import face.downloader.vo.VideoHistoryModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataViewModelTest {
    @Test
    fun recordsAFailedLinkOnce() {
        val model = DataViewModel.sharedInstance()
        model.resolveFailUrl("https://www.instagram.com/p/1/", DataViewModel.ERROR_RESOLVE_FAILED, "1.0")
        // The same URL, type and version a second time; the expected rows below show it adds
        // nothing.
        model.resolveFailUrl("https://www.instagram.com/p/1/", DataViewModel.ERROR_RESOLVE_FAILED, "1.0")
        model.resolveFailUrl("https://example.com/x", DataViewModel.ERROR_UNRECOGNIZED_URL, "1.0")

        // Ordering by type fixes the row order; ERROR_RESOLVE_FAILED is expected to be stored as 1
        // and ERROR_UNRECOGNIZED_URL as 2.
        val rows = DbViewModel.sharedInstance().findAll<ResolveFailModel>("select * from ResolveFailModel order by type", ResolveFailModel::class.java)
        assertEquals(listOf("https://www.instagram.com/p/1/", "https://example.com/x"), rows.map { it.url })
        assertEquals(listOf(1, 2), rows.map { it.type })
    }

    @Test
    fun onlyFinishedDownloadsCountWhenAsked() {
        val db = DbViewModel.sharedInstance()
        // Stored with is_download_finished 0, so it matches the URL but not the finished-only
        // query.
        db.saveOrUpdate(VideoHistoryModel().apply { history_id = "h1"; origin_url = "https://fb.watch/a"; is_download_finished = 0 })

        assertTrue(db.hasBeenDownloaded("https://fb.watch/a"))
        assertFalse(db.hasBeenDownloaded("https://fb.watch/a", true))
    }
}

/*
 * Checks that DataViewModel.getDataFromService calls HttpHelper.BASE_URL plus the method name and
 * decodes the coded reply. Code 1 gives true with the data object in jsonByResultObject, and code
 * 0 gives false with msg in ERROR_MSG.
 */
package face.downloader.viewmodel

import face.downloader.utils.HttpHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @After
    fun stop() = server.shutdown()

    /** A reply as the back end codes it: URL-safe Base64 of the JSON, each byte XOR 0x0D. */
    private fun reply(json: String) = MockResponse().setBody(
        String(Base64.getUrlEncoder().encode(json.toByteArray()).map { (it.toInt() xor 0xd).toByte() }.toByteArray())
    )

    @Test
    fun decodesSuccessWithDataAndFailureWithItsMessage() {
        // BASE_URL is global, so every later call goes to this server; the two enqueued replies
        // are served in order to the two calls below.
        HttpHelper.BASE_URL = server.url("/").toString()
        server.enqueue(reply("""{"code":1,"msg":"","data":{"id":7}}"""))
        server.enqueue(reply("""{"code":0,"msg":"unknown url","data":""}"""))
        val model = DataViewModel.sharedInstance()

        assertTrue(model.getDataFromService("feedback", "{}"))
        assertEquals(7, model.jsonByResultObject.getInt("id"))
        // The path is the server root followed by the method name passed in.
        assertEquals("/feedback", server.takeRequest().path)

        assertFalse(model.getDataFromService("feedback", "{}"))
        assertEquals("unknown url", model.ERROR_MSG)
    }
}

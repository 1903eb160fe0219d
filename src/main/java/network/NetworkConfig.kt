package network

import android.webkit.CookieManager
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The one network helper: the HTTP client, the headers and the WebView cookies sent with
 * Facebook requests.
 */
object NetworkConfig {

    /**
     * Where the sites' requests go instead of their own host, as scheme://host:port; empty sends
     * them to their own host. The code names no server, so a run elsewhere sets this.
     */
    @JvmStatic
    var siteOverride: String = ""

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val site = siteOverride.toHttpUrlOrNull()
                chain.proceed(
                    if (site == null) request
                    else request.newBuilder()
                        .url(request.url.newBuilder().scheme(site.scheme).host(site.host).port(site.port).build())
                        .build()
                )
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    val headers: Map<String, String> = mapOf(
        "User-Agent" to "Mozilla/5.0 (Linux; Android 5.1; T03 Build/LMY47D; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/95.0.4638.74 Mobile Safari/537.36 EdgW/1.0;ar",
        "Accept" to "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8",
    )

    /** The cookies the WebView holds for the url, or "" when there are none. */
    fun cookieFor(url: String): String = CookieManager.getInstance().getCookie(url).orEmpty()

    fun getCookieString(url: String): String = cookieFor(url)

    fun hasCookies(url: String): Boolean = cookieFor(url).isNotBlank()

    /** Login and checkpoint pages hold no media. */
    fun isRestricted(url: String?): Boolean =
        url != null && (url.contains("/login") || url.contains("/checkpoint"))

    /** Content length of the url from a HEAD request, 0 when unknown. */
    fun getContentLength(url: String): Long {
        val request = Request.Builder().url(url).headers(headers.toHeaders()).head().build()
        return try {
            client.newCall(request).execute().use { response ->
                response.header("Content-Length")?.toLongOrNull() ?: 0L
            }
        } catch (e: Exception) {
            0L
        }
    }

    fun contentLengthOrNull(url: String): Long? = getContentLength(url).takeIf { it > 0L }
}

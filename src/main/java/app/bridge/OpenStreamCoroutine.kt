package app.bridge

import kotlinx.coroutines.CoroutineScope
import java.io.InputStream
import java.net.URL

/** Opens the URL with the page's user agent and cookies. */
class OpenStreamCoroutine(
    private val url: URL,
    private val userAgent: String?,
    private val cookies: String?
) : suspend (CoroutineScope) -> InputStream {

    override suspend fun invoke(scope: CoroutineScope): InputStream {
        // Headers must be set before getInputStream connects. A null agent or cookie string sends
        // no header.
        val connection = url.openConnection()
        userAgent?.let { connection.setRequestProperty("User-Agent", it) }
        cookies?.let { connection.setRequestProperty("Cookie", it) }
        return connection.getInputStream()
    }
}

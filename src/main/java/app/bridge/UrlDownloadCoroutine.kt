/*
 * Downloads a URL by opening its stream on the IO dispatcher with the given user agent and
 * cookies, then passes the stream to the owner's saveStream with a bare MIME type.
 */
package app.bridge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.net.URL

class UrlDownloadCoroutine(
    private val url: String,
    private val mimeSpec: String,
    private val owner: ConnectivityMonitor,
    private val fileName: String?,
    private val notify: Boolean,
    private val userAgent: String?,
    private val cookies: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val contentType = mimeSpec
        try {
            val urlConnection = URL(url)

            val stream: InputStream = withContext(
                Dispatchers.IO,
                OpenStreamCoroutine(urlConnection, userAgent, cookies)
            )

            // Drops any parameters, so "text/html; charset=utf-8" becomes "text/html".
            val type = if (contentType.contains(";")) {
                contentType.split(";")[0]
            } else {
                contentType
            }

            owner.saveStream(
                owner.activity,
                inputStream = stream,
                fileName = fileName,
                mimeType = type,
                notify = notify
            )
        } catch (e: Exception) {
            // Any failure, from a malformed URL to a failed connection or save, is only logged,
            // and nothing reports it to the caller.
            e.printStackTrace()
        }
    }
}

package httputil

import java.util.Locale

/**
 * Header names match case-insensitively, as HTTP header names do; format never follows the device
 * locale.
 */
object HttpUtil {
    /** Formats with the US locale, so messages do not change with the device's language. */
    @JvmStatic
    fun format(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)

    /** Headers whose values carry credentials and are kept out of error messages. */
    @JvmStatic
    fun isSensitiveHeader(name: String): Boolean =
        name.equals("Authorization", true) || name.equals("Cookie", true) ||
            name.equals("Proxy-Authorization", true) || name.equals("Set-Cookie", true)
}

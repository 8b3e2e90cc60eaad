package app.text

/** A URL without scheme, "www.", case and trailing slash, so that two forms of one page compare equal. */
fun normalizeUrl(url: String): String =
    url.trim().lowercase().substringAfter("://").removePrefix("www.").trimEnd('/')

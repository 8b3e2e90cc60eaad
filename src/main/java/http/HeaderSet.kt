package http

/** Header names and values, alternating, as checked by AppUtils.headersOf. */
class HeaderSet(val namesAndValues: Array<String>)

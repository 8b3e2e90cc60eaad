package result

/** What a decoder read from one buffer. */
class DecodeResult(val entries: List<Any>)

package decoder

import buffer.InputBuffer
import result.DecodeResult

/** Decodes the bytes of one input buffer. */
interface Decoder {
    /**
     * Reads the whole of request into one DecodeResult.
     */
    fun decode(request: InputBuffer): DecodeResult
}

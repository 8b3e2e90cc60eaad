package buffer

import java.nio.ByteBuffer

/** The bytes handed to a decoder. */
class InputBuffer(val data: ByteBuffer)

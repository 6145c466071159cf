package common.codec

/** Decodes bytes from an encoding such as Base64. */
interface ByteDecoder {
    fun decode(encoded: ByteArray): ByteArray
}

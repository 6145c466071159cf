package app.content.loader

import android.util.Base64
import common.codec.ByteDecoder

/**
 * ByteDecoder that decodes Base64 input using Android's DEFAULT flags.
 */
internal object Base64Decoder : ByteDecoder {
    override fun decode(encoded: ByteArray): ByteArray {
        return Base64.decode(encoded, Base64.DEFAULT)

    }
}

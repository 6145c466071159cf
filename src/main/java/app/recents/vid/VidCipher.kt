package app.recents.vid

import android.util.Base64
import app.core.prefs.ConfigPreferences
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the values a build carries encrypted (its client credentials): Base64 text of AES
 * cipher text, decrypted with the credentials key (Base64) set in the build's configuration
 * preferences. Without a key, or when the text does not decrypt with it, the result is empty.
 */
class VidCipher {

    fun decrypt(encoded: String): ByteArray {
        if (encoded.isEmpty()) {
            return ByteArray(0)
        }
        val key = ConfigPreferences.store.preferences?.getString(KEY_PREF, null)
        if (key.isNullOrEmpty()) {
            Logger2.getInstance().log(TAG, LogLevel.WARN, "No credentials key configured, value not decrypted")
            return ByteArray(0)
        }
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"))
            cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT))
        } catch (e: GeneralSecurityException) {
            Logger2.getInstance().log(TAG, LogLevel.WARN, "Value does not decrypt with the configured key: {}", e)
            ByteArray(0)
        } catch (e: IllegalArgumentException) {
            Logger2.getInstance().log(TAG, LogLevel.WARN, "Value or key is not Base64: {}", e)
            ByteArray(0)
        }
    }

    companion object {
        private const val TAG = "VidCipher"
        /** The configuration preference that holds the credentials key. */
        const val KEY_PREF = "pref_config_credentials_key"
        private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"
    }
}

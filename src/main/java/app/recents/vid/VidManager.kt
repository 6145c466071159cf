package app.recents.vid

import android.content.Context
import app.core.secure.keys.Config
import com.symerex.client.rest.data.Vid
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The video provider (VID) the app works for. The VID is chosen at login (operator selection)
 * or is the build's own; [vidSelected] tells whether one is chosen. The VID id reads as
 * "prefix-id-suffix" (e.g. "op-123-tv").
 */
class VidManager {

    var context: Context? = null

    /** The build's own client credentials, used when the VID brings none. */
    var secrets: Config? = null

    @Volatile
    var vid: Vid? = null
        private set

    private val selected: BehaviorSubject<Boolean> = BehaviorSubject.create(false)

    /** Emits whether a VID is chosen: the current state first, then each change. */
    val vidSelected: Observable<Boolean>
        get() = selected.asObservable()

    fun setVid(vid: Vid?) {
        this.vid = vid
        selected.onNext(vid != null)
    }

    private fun parts(): List<String> = vid?.vid?.split("-") ?: emptyList()

    fun getVidPrefix(): String = parts().let { if (it.size >= 3) it[0] else "" }

    fun getVidId(): String = parts().let { if (it.size >= 3) it.subList(1, it.size - 1).joinToString("-") else vid?.vid ?: "" }

    fun getVidSuffix(): String = parts().let { if (it.size >= 3) it[it.size - 1] else "" }

    /** The name of the TV provider as the user knows it; "" when none is chosen. */
    fun getProviderDisplayName(): String = vid?.name ?: ""

    /** The carrier, product and version of the service paths of the chosen VID; "" when none. */
    fun getCarrier(): String = vid?.carrier ?: ""

    fun getProduct(): String = vid?.product ?: ""

    fun getVersion(): String = vid?.version ?: ""

    /** Decrypts the values the build carries encrypted. */
    @JvmField
    val cipher = VidCipher()

    /** The decrypted text of an encrypted value of the build; "" when it does not decrypt. */
    fun decrypt(encoded: String): String = String(cipher.decrypt(encoded))

    companion object {
        private val instance = VidManager()

        @JvmStatic
        fun getInstance(): VidManager = instance
    }
}

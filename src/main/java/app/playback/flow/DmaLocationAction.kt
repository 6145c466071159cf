/*
 * Each IP change event refreshes the view model's dmaSwitch LiveData from the DMA manager's
 * current dmaSwitch.
 */
package app.playback.flow

import com.symerex.client.connect.core.epg.EpgDmaManager
import rx.functions.Action1

class DmaLocationAction(private val viewModel: LocationViewModel, private val dmaManager: EpgDmaManager) : Action1<Any> {
    override fun call(ip: Any?) {
        val ipString = ip as String
        viewModel.dmaSwitch.value = dmaManager.dmaSwitch
    }
}

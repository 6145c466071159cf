package recording.series

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import rx.functions.Func1

/**
 * Takes a [Recording] and bundles it in a [Pair] with the wrapped [ProgramData]. A null [Recording]
 * is ignored, i.e. we return null instead of passing it on.
 */
class ProgramRecordingPairer(private val program: ProgramData) : Func1<Recording?, Pair<ProgramData, Recording>?> {

    override fun call(recording: Recording?): Pair<ProgramData, Recording>? {
        // Null results have to be dropped downstream. The same program is paired with every
        // recording.
        return if (recording != null) Pair(program, recording) else null
    }
}

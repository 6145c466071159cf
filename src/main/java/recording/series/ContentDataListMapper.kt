package recording.series

import app.recents.ChannelRouter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramResponse
import rx.functions.Func1

/** The programs of a guide answer as content items. */
object ContentDataListMapper : Func1<ProgramResponse, List<ContentData>> {
    override fun call(response: ProgramResponse): List<ContentData> =
        response.programs.map { ChannelRouter.toContentData(it) }
}

package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;

import app.content.ProgramRequest;
import app.recents.ChannelRouter;

import android.text.TextUtils;

import rx.Observable;

/**
 * Fetches the programmes of catch-up rows from the guide service, one time window at a time.
 */
public class CatchupRepository {
    public final Source source = new Source();

    public static class Source {
        /** The guide answers a window in one response, so there is never a further page. */
        public boolean hasMore;

        public void init() {
            hasMore = false;
        }

        public Observable<ContentData> loadPrograms(ProgramRequest request) {
            return AppManager.startupManager.getGuideApi()
                    .getPrograms(TextUtils.join(",", request.channelIds), request.startTime, request.getEndTime())
                    .flatMapIterable((ProgramResponse response) -> response.programs)
                    .map((ProgramData program) -> ChannelRouter.toContentData(program));
        }

        /**
         * Whether loadPrograms should run again for the next page.
         */
        public Boolean retrySignal() {
            return hasMore;
        }
    }
}

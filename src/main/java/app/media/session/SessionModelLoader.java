package app.media.session;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.common.CollectionUtils;
import app.logging.Logger2;
import app.playback.model.SessionModel;
import app.recents.ChannelRouter;
import rx.Observable;

/**
 * Completes a fetched session model with the program it belongs to. A missing or failing program
 * lookup leaves the model as it is (the loader emits null), so playback is not held up by it.
 */
public class SessionModelLoader {
    public Observable<ContentData> loadProgram(Context context, SessionModel model) {
        if (model.programItem != null || CollectionUtils.isEmpty(model.programId)) {
            return Observable.just(model.programItem);
        }
        return ChannelRouter.loadData(model.programId, "program", null)
                .toObservable()
                .onErrorReturn(error -> {
                    Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.WARN,
                            "could not load program {} of session: {}", model.programId, error);
                    return null;
                });
    }
}

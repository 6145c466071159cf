package app.media.session;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.model.SessionModel;
import rx.functions.Func2;

/**
 * Joins a fetched session model with the program loaded for it; without a program the model is
 * used as fetched.
 */
public final class LiveErrorMapper implements Func2<SessionModel, ContentData, SessionModel> {
    public static final LiveErrorMapper INSTANCE = new LiveErrorMapper();

    @Override
    public SessionModel call(SessionModel model, ContentData program) {
        if (program != null) {
            model.programItem = program;
            if (program.program != null) {
                model.programId = program.program.id;
            }
        }
        return model;
    }
}

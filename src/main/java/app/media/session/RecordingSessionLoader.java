/*
 * Wraps SessionModelLoader.loadProgram as an Rx function, so that a later step can turn a fetched
 * catch-up model into its program lookup; loader and context are fixed at construction.
 */
package app.media.session;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.model.SessionModel;
import rx.Observable;
import rx.functions.Func1;

/**
 * Second step of a catch-up lookup: loads the program whose catch-up recording was fetched.
 */
public final class RecordingSessionLoader implements Func1<SessionModel, Observable<ContentData>> {
    public final SessionModelLoader loader;
    public final Context context;

    public RecordingSessionLoader(SessionModelLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public Observable<ContentData> call(SessionModel model) {
        // Emits the model's existing program item, or null, rather than failing, as loadProgram
        // does.
        return loader.loadProgram(context, model);
    }
}

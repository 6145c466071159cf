/*
 * Turns SessionModelLoader.loadProgram into an Rx function for the program step of a session
 * lookup, holding the loader and context it was built with.
 */
package app.media.session;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.model.SessionModel;
import rx.Observable;
import rx.functions.Func1;

/**
 * Second step of a session lookup: loads the program of the fetched model.
 */
public final class SessionLoader implements Func1<SessionModel, Observable<ContentData>> {
    public final SessionModelLoader loader;
    public final Context context;

    public SessionLoader(SessionModelLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public Observable<ContentData> call(SessionModel model) {
        // The emitted program may be null when the model has none or the lookup failed.
        return loader.loadProgram(context, model);
    }
}

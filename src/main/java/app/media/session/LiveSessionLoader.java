package app.media.session;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.model.SessionModel;
import rx.Observable;
import rx.functions.Func1;

/**
 * Second step of a live lookup made without its program: the program already known to the model,
 * if any, is kept and nothing more is loaded.
 */
public final class LiveSessionLoader implements Func1<SessionModel, Observable<ContentData>> {
    public final SessionModelLoader loader;
    public final Context context;

    public LiveSessionLoader(SessionModelLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public Observable<ContentData> call(SessionModel model) {
        return Observable.just(model.programItem);
    }
}

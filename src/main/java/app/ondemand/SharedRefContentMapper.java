package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.sharedref.SharedRef;

import app.content.ContentRouter;
import rx.Observable;
import rx.functions.Func1;

/**
 * The episodes a shared title stands for: its airings and on-demand copies.
 */
public final class SharedRefContentMapper implements Func1<SharedRef, Observable<ContentData>> {

    public static final SharedRefContentMapper INSTANCE = new SharedRefContentMapper();

    @Override
    public Observable<ContentData> call(SharedRef sharedRef) {
        return Observable.from(ContentRouter.route(sharedRef).getChildren());
    }
}

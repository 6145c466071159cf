/*
 * Deferred step that produces the inline item for a content holder. When the holder has content
 * data, it emits an EpisodeLoader built from that data and the inline options; otherwise it emits
 * the holder itself. Either way the result is an rx Single, and its value's type depends on which
 * case applied.
 */
package e.a.a.a.b.inline;

import app.ondemand.ContentHolder;
import app.ondemand.EpisodeLoader;
import com.symerex.client.connect.core.datasources.ContentData;

import java.util.concurrent.Callable;

public final class InlineContentCallable implements Callable {
    public final ContentHolder item;
    public final InlineInfoExtras options;

    public InlineContentCallable(ContentHolder contentHolder, InlineInfoExtras inlineInfoExtras) {
        this.item = contentHolder;
        this.options = inlineInfoExtras;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        ContentHolder contentHolder = this.item;
        InlineInfoExtras inlineInfoExtras = this.options;
        ContentData contentData = contentHolder.contentData;
        if (contentData != null) {
            EpisodeLoader.Builder builder = new EpisodeLoader.Builder(contentData);
            // The options become the loader's configuration before it is built, so they take part
            // in its loading.
            builder.withConfiguration(inlineInfoExtras);
            return rx.Single.just(new EpisodeLoader(builder));
        }
        return rx.Single.just(contentHolder);
    }
}

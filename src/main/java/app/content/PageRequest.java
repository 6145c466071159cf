package app.content;

import com.symerex.client.rest.data.Recording;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the recordings of the source's current page (at its offset) from its cached pager.
 */
public final class PageRequest implements Callable<List<Recording>> {

    public final ContentSource source;

    public PageRequest(ContentSource source) {
        this.source = source;
    }

    @Override
    public List<Recording> call() {
        return source.pager.pageAt(source.offset);
    }
}

package app.core.util.paging;

/**
 * Pairs a screen's rows with the source that pages more of them in.
 */
public class PagingHelper {
    public final Object source;

    public PagingHelper(Object source) {
        this.source = source;
    }
}

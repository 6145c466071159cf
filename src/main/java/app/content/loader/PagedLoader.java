package app.content.loader;

import rx.Completable;

/**
 * Loads the rows of a screen in batches. pageOffset asks for that many batches beyond the next
 * one, to reach a row further down at once.
 */
public abstract class PagedLoader {
    public int pageOffset;

    public abstract int getItemCount();

    /** Loads the next batch of rows. */
    public abstract Completable load();

    public Completable loadNextBatch() {
        return load();
    }
}

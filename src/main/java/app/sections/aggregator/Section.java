/*
 * Something that loads its contents asynchronously and reports only completion or failure.
 */
package app.sections.aggregator;

import rx.Completable;

public interface Section {
    Completable load();
}

/*
 * Orders series entries newest first by comparing their recordings' creation times with the
 * arguments swapped.
 */
package app.ondemand;

import app.client.core.store.SeriesEntry;

import java.util.Comparator;

/**
 * Comparator that puts the most recently created series entries first.
 */
public final class CreationTimeComparator implements Comparator {
    public static final CreationTimeComparator INSTANCE
            = new CreationTimeComparator();

    @Override
    public final int compare(final Object o1, final Object o2) {
        final SeriesEntry entry1 = (SeriesEntry) o1;
        final SeriesEntry entry2 = (SeriesEntry) o2;
        final String tag = SeriesLoader.TAG;
        // entry2 goes first, so a later creation time sorts earlier; a null recording or creation
        // time throws NullPointerException here.
        return entry2.recording.creation_time.compareTo(
                entry1.recording.creation_time);
    }
}

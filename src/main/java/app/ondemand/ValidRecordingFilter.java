/*
 * Predicate that keeps shared recording index entries whose index is not -1; any other value
 * passes, including other negatives.
 */
package app.ondemand;

public final class ValidRecordingFilter implements rx.functions.Func1 {
    public static final ValidRecordingFilter INSTANCE
            = new ValidRecordingFilter();

    @Override
    public final Object call(final Object o) {
        final SharedRecordingIndex.Entry sharedRecID = (SharedRecordingIndex.Entry) o;
        return sharedRecID.index != -1;
    }
}

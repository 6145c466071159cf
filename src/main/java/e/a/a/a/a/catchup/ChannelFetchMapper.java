/*
 * Used as a repeatWhen handler: each completion notification triggers another subscription while
 * ProgramsFetchFunc returns true, and the first false ends the repetition and completes the
 * stream.
 */
package e.a.a.a.a.catchup;

import rx.Observable;
import rx.functions.Func1;

// Maps retry notifications to the repository's retry signal.
public final class ChannelFetchMapper implements Func1 {
    public final CatchupRepository repository;

    public ChannelFetchMapper(CatchupRepository catchupRepository) {
        this.repository = catchupRepository;
    }

    @Override
    public final Object call(Object obj) {
        CatchupRepository catchupRepository = this.repository;
        Observable notifications = (Observable) obj;
        ProgramsFetchFunc programsFetchFunc = new ProgramsFetchFunc(catchupRepository);
        return notifications.takeWhile(programsFetchFunc);
    }
}

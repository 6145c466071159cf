/*
 * Predicate for the repeat loop that ignores the notification and returns the repository source's
 * retry signal, so the source decides whether another fetch happens.
 */
package e.a.a.a.a.catchup;

import rx.functions.Func1;

public final class ProgramsFetchFunc implements Func1 {
    public final CatchupRepository repository;

    public ProgramsFetchFunc(CatchupRepository catchupRepository) {
        this.repository = catchupRepository;
    }

    @Override
    public final Object call(Object obj) {
        CatchupRepository catchupRepository = this.repository;
        return catchupRepository.source.retrySignal();
    }
}

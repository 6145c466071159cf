package e.a.a.a.a.catchup;

import l0.j0.f;
import l0.k0.a.t1;

// Maps retry notifications to the repository's retry signal.
public final class ChannelFetchMapper implements f {
    public final CatchupRepository repository;

    public ChannelFetchMapper(CatchupRepository catchupRepository) {
        this.repository = catchupRepository;
    }

    @Override
    public final Object call(Object obj) {
        CatchupRepository catchupRepository = this.repository;
        l0.u notifications = (l0.u) obj;
        ProgramsFetchFunc programsFetchFunc = new ProgramsFetchFunc(catchupRepository);
        // Each retry notification is replaced by a fresh retrySignal() from the repository's
        // source, through ProgramsFetchFunc.
        t1 operator = new t1<>(programsFetchFunc);
        return l0.u.W(new l0.k0.a.s<>(notifications.f_3, operator));
    }
}

/*
 * Creates, at subscription time, the program stream for a set of channels over a twelve-hour
 * window. It initialises the repository source and requests the window. It repeats the request
 * while the source signals a retry, and passes on only programs that start inside the window and
 * are not suspended before the fetch time.
 */
package e.a.a.a.a.catchup;

import app.content.ProgramRequest;
import app.time.Clock;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class ContentFetchCallable implements rx.functions.Func0 {
    public final CatchupRepository repository;
    public final List channelIds;
    public final long anchorTime;

    public ContentFetchCallable(CatchupRepository catchupRepository, List list, long anchorTime) {
        this.repository = catchupRepository;
        this.channelIds = list;
        this.anchorTime = anchorTime;
    }

    @Override
    public final Object call() {
        CatchupRepository catchupRepository = this.repository;
        List channelIds = this.channelIds;
        long anchorTime = this.anchorTime;
        catchupRepository.source.init();
        // The ids go into a new list, so the request does not share the caller's list.
        ArrayList ids = new ArrayList<>(channelIds.size());
        ids.addAll(channelIds);
        Observable result;
        // With no channels no request is made, and the stream completes empty.
        if (ids.isEmpty()) {
            result = Observable.empty();
        } else {
            // Window ends at the next full hour and reaches twelve hours back.
            long windowEnd = anchorTime - anchorTime % 3600L + 3600L;
            // For example, anchor 90000 gives end 93600 and start 50400; an exact hour such as
            // 86400 still moves on to 90000.
            long windowStart = windowEnd - 43200L;
            ProgramRequest request = new ProgramRequest();
            request.channelIds.addAll(ids);
            request.startTime = windowStart;
            request.duration = 43200L;
            // The clock is read once here, so suspension checks use the time of this call rather
            // than that of each repeat.
            long now = Clock.now();
            Observable programs = catchupRepository.source.loadPrograms(request);
            ChannelFetchMapper retryMapper = new ChannelFetchMapper(catchupRepository);
            // trampoline runs the subscription on the calling thread.
            result = programs.repeatWhen(retryMapper).subscribeOn(Schedulers.trampoline())
                    .filter(new ProgramFilter(windowStart, windowEnd, now));
        }
        return result;
    }
}

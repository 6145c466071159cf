/*
 * A shared, stateless Action1 that does nothing with its argument, for places that need an action
 * but discard the value.
 */
package app.marketing.playback;

import rx.functions.Action1;

public final class PlaybackStateIgnorer
        implements Action1
{
    public static final PlaybackStateIgnorer INSTANCE = new PlaybackStateIgnorer();

    @Override
    public final void call(Object obj)
    {
        // Playback state updates are intentionally ignored.
    }
}

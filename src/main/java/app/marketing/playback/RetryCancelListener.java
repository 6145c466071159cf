/*
 * Handles the two choices of a retry dialog for the playback fragment's handler; both paths clear
 * the fragment's pendingRetry at the end.
 */
package app.marketing.playback;

import app.dialog.RetryCancelCallback;
import app.AppNavigator;
import app.playback.model.SessionModel;
import player.session.task.ContentTiming;

public class RetryCancelListener implements RetryCancelCallback
{
    public final BackgroundPlaybackFragment.PlaybackFragmentHandler parent;
    public final long requestTime;
    public final CharSequence title;
    public final String message;

    public RetryCancelListener(BackgroundPlaybackFragment.PlaybackFragmentHandler parent,
                                 long requestTime,
                                 CharSequence title,
                                 String message)
    {
        this.parent = parent;
        this.requestTime = requestTime;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onCancel()
    {
        ((AppNavigator)parent.fragment.session).navigateBack();
        parent.fragment.pendingRetry = null;
    }

    @Override
    public void onRetry()
    {
        // With a last request, playback restarts as non-live auto-play content from the last
        // position, converted to seconds; 125000 ms gives an offset of 125.
        SessionModel request = parent.fragment.lastRequest;
        if (request != null)
        {
            PlaybackHelper helper = new PlaybackHelper(parent.fragment.session, parent.fragment.stateListener);
            ContentTiming timing = new ContentTiming(request.getContentData());
            timing.isLive = false;
            timing.startOffset = parent.fragment.lastPositionMs / 1000L;
            timing.autoPlay = true;
            helper.playSource(timing);
            parent.fragment.onRetryStarted();
        }
        else
        {
            // Without a last request, the attempt count is reset to 0 and the same request time,
            // title and message are passed back to the handler with this listener.
            parent.retryAttempts = 0;
            parent.retryRequest(requestTime, title, message, this);
        }
        parent.fragment.pendingRetry = null;
    }
}

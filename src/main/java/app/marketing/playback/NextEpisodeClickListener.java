/*
 * A click listener that starts the next episode held by the fragment. It builds an auto-playing
 * NextEpisodeRequest, stops the current playback, then hands the request, with the fragment's
 * session and state listener, to PlaybackStarter.
 */
package app.marketing.playback;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.playback.start.NextEpisodeRequest;
import app.playback.start.PlaybackStarter;
import app.text.LogMessages;

public final class NextEpisodeClickListener
        implements android.view.View.OnClickListener
{
    public final BackgroundPlaybackFragment fragment;

    @Override
    public final void onClick(View view)
    {
        // getNextEpisodeInfo must return a non-null value here, or the click throws
        // NullPointerException.
        ContentData channelstatus = fragment.getNextEpisodeInfo().nextEpisode;
        Logger2.getInstance().log("BackgroundPlaybackFragment", EventConstants.LogLevel.DEBUG, LogMessages.concat("Starting playback for next episode: ", channelstatus), new Object[0]);
        NextEpisodeRequest nextEpisodeRequest = new NextEpisodeRequest(channelstatus);
        nextEpisodeRequest.autoPlay = true;
        // Stopping comes before checkAndStartPlayback, so the new start is only requested after
        // the old playback has been stopped.
        fragment.stopCurrentPlayback();
        PlaybackStarter.checkAndStartPlayback(nextEpisodeRequest, fragment.session, fragment.stateListener);
    }

    public NextEpisodeClickListener(BackgroundPlaybackFragment backgroundplaybackfragment)
    {
        fragment = backgroundplaybackfragment;
    }
}

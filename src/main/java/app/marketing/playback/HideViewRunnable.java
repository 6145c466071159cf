/*
 * A Runnable that hides the given fragment's loading view by setting it to GONE, so it also takes
 * no layout space.
 */
package app.marketing.playback;

import android.view.View;

public final class HideViewRunnable
        implements Runnable
{
    public final BackgroundPlaybackFragment fragment;

    @Override
    public final void run()
    {
        fragment.loadingView.setVisibility(View.GONE);
    }

    public HideViewRunnable(BackgroundPlaybackFragment backgroundplaybackfragment)
    {
        fragment = backgroundplaybackfragment;
    }
}

/*
 * A click listener that stops the post-roll: it cancels any running countdown, closes playback
 * through the session, and finishes playback on the listener when one is set.
 */
package app.marketing.playback;

import android.view.View;

import app.AppNavigator;

public final class StopClickListener
        implements android.view.View.OnClickListener
{
    public final PostRollPresenter target;

    @Override
    public final void onClick(View view)
    {
        if(target.countdownSubscription != null)
        {
            target.countdownSubscription.unsubscribe();
            // Clearing the field makes a later click skip the unsubscribe.
            target.countdownSubscription = null;
        }
        ((AppNavigator)target.session).closePlayback(true);
        if(target.listener != null)
        {
            ((BackgroundPlaybackFragment)target.listener).finishPlayback();
            return;
        }
    }

    public StopClickListener(PostRollPresenter postrollpresenter)
    {
        target = postrollpresenter;
    }
}

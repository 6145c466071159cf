/*
 * A Runnable that hides the fragment's splash view and resets the shared SplashTileLoader: it
 * unsubscribes the loader's subscription when it is still active and clears the loader's current
 * value.
 */
package app.marketing.playback;

import android.view.View;

import rx.Subscription;

public final class ResetPreviewRunnable
        implements Runnable
{
    public final BackgroundPlaybackFragment fragment;

    @Override
    public final void run()
    {
        fragment.splashView.setVisibility(View.GONE);
        SplashTileLoader loader = SplashTileLoader.getInstance();
        Subscription subscription = loader.subscription;
        // The isUnsubscribed check skips a subscription that has already ended; the field itself
        // is left set.
        if (subscription != null && !subscription.isUnsubscribed())
        {
            loader.subscription.unsubscribe();
        }
        loader.current = null;
    }

    public ResetPreviewRunnable(BackgroundPlaybackFragment backgroundplaybackfragment)
    {
        fragment = backgroundplaybackfragment;
    }
}

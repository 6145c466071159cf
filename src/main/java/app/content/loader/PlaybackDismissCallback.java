/*
 * Releases the playback UI of the held fragment when an alert fails to show, the same release
 * OnDismissHandler does on dismissal. A null holder makes it do nothing.
 */
package app.content.loader;

import app.toast.alert.AlertBase;
import app.playback.flow.FragmentHolder;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class PlaybackDismissCallback implements AlertBase.FailedToShowCallback {
    public final FragmentHolder playbackHolder;

    public PlaybackDismissCallback(FragmentHolder fragmentHolder) {
        this.playbackHolder = fragmentHolder;
    }

    @Override // AlertBase.FailedToShowCallback
    public final void onFailedToShow() {
        FragmentHolder fragmentHolder = this.playbackHolder;
        if (fragmentHolder != null) {
            // The fragment is read when the failure is reported, so it reflects the holder's
            // current contents.
            MobilePlaybackFragment mobilePlaybackFragment = fragmentHolder.fragment;
            String str = MobilePlaybackFragment.TAG;
            mobilePlaybackFragment.releasePlaybackUi();
        }
    }
}

/*
 * Releases the playback UI of the held fragment when the dialog is dismissed. With a null holder,
 * dismissal does nothing. The holder's fragment is assumed to be non-null whenever the holder is
 * set.
 */
package app.content.loader;

import android.content.DialogInterface;

import app.playback.flow.FragmentHolder;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class OnDismissHandler implements DialogInterface.OnDismissListener {
    public final FragmentHolder fragmentHolder;

    public OnDismissHandler(FragmentHolder fragmentHolder2) {
        this.fragmentHolder = fragmentHolder2;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        FragmentHolder fragmentHolder2 = this.fragmentHolder;
        if (fragmentHolder2 != null) {
            // The fragment is read at dismiss time rather than at construction, so it tracks
            // whatever the holder points to by then.
            MobilePlaybackFragment mobilePlaybackFragment = fragmentHolder2.fragment;
            String str = MobilePlaybackFragment.TAG;
            mobilePlaybackFragment.releasePlaybackUi();
        }
    }
}

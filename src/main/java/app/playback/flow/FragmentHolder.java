/*
 * Plain wrapper that carries one playback fragment reference, set once at construction.
 */
package app.playback.flow;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class FragmentHolder {
    public final MobilePlaybackFragment fragment;

    public FragmentHolder(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Rx callback for a Boolean profile result: true continues the content on the fragment and false
 * stops playback. The session state is marked handled first whenever a controller was given.
 */
package app.playback.flow;

import app.media.ContentMatcher;
import app.media.session.MediaSessionFactory;
import app.media.session.PlaybackSessionController;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class ProfileResultAction implements rx.functions.Action1 {

	public final MobilePlaybackFragment fragment;
	public final PlaybackSessionController playerState;
	public final ContentData content;

	public ProfileResultAction(MobilePlaybackFragment fragment, PlaybackSessionController playerState, ContentData content) {
		this.fragment = fragment;
		this.playerState = playerState;
		this.content = content;
	}

	@Override
	public void call(Object o) {
		// The value must be a non-null Boolean, or the cast or the unboxing throws.
		Boolean result = (Boolean) o;
		if (playerState != null) {
			playerState.state.handled = true;
		}
		if (result) {
			// When the content matches the media session's content, the player restarts at
			// position 0; otherwise it is just told to play. With no session, null is passed as
			// the session content.
			fragment.getPlaybackInfo().contentId = content.contentId;
			MediaSessionFactory.Session session = fragment.mediaSession;
			if (ContentMatcher.isSameContent(content, session != null ? session.getContent() : null)) {
				fragment.playerHolder.getPlayer().seekTo(0L);
			} else {
				fragment.playerHolder.getPlayer().play();
			}
		} else {
			fragment.stopPlayback();
		}
	}
}

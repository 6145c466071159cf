/*
 * Handles card actions for a DetailsFragment by action id. Id 1 plays the item, id 2 opens
 * ContentInfoFragment with the fragment's resolved content, and id 3 redraws every row. Any other
 * id does nothing.
 */
package app.ui.details;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import app.playback.start.PlaybackStarter;
import app.recents.ChannelRouter;
import app.AppNavigator;
import app.tv.cards.actions.ActionCallback;

import androidx.leanback.widget.ObjectAdapter;

public final class ItemActionHandler implements ActionCallback {

    public final DetailsFragment detailsFragment;

    public ItemActionHandler(final DetailsFragment fragment) {
        this.detailsFragment = fragment;
    }

    @Override
    public final void onAction(final androidx.leanback.widget.Action action, final ContentData item) {
        final DetailsFragment self = this.detailsFragment;
        if (action.getId() == 1) {
            ContentData content = item;

            // For a recording, the content is rebuilt from the stored recording. If it is not
            // found, the item plays as it is.
            if ("recording".equalsIgnoreCase(item.refType)) {
                final Recording recording = RecordingUtils.instance.findRecording(item.refId);
                if (recording != null) {
                    content = ChannelRouter.toContentData(recording);
                }
            }
            // The shared flag comes from the original item: isShared(), or a refType of shared_ref
            // in any case.
            if (item.isShared() || "shared_ref".equalsIgnoreCase(item.refType)) {
                PlaybackStarter.playWithAutoplay(content, self.session, self.host, true);
            } else {
                PlaybackStarter.playWithAutoplay(content, self.session, self.host, false);
            }
        } else if (action.getId() == 2) {
            final ContentInfoFragment fragment = new ContentInfoFragment();
            // Set before navigating, so the fragment's onCreateView can bind it.
            fragment.content = self.resolveContent(item);
            ((AppNavigator) self.session).navigateTo(fragment, true);
        } else if (action.getId() == 3) {
            final ObjectAdapter adapter = self.rowsAdapter;
            // This marks every row changed, e.g. size 5 notifies positions 0 to 4, so all rows
            // redraw without any data change.
            adapter.notifyItemRangeChanged(0, adapter.size());
        }
    }
}

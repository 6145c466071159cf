/*
 * Rx mapping step that turns a PlaybackSession's content into content data and loads its inline
 * info with the options fixed at construction. It returns the Single from
 * ChannelRouter.loadInlineInfo, so it belongs in a flatMap.
 */
package e.a.a.a.b.inline;

import app.recents.ChannelRouter;
import app.client.core.ui.common.playback.PlaybackSession;

public final class InlineContentMapper implements rx.functions.Func1 {
    public final InlineInfoExtras inline;

    public InlineContentMapper(InlineInfoExtras inlineInfoExtras) {
        this.inline = inlineInfoExtras;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        InlineInfoExtras inlineInfoExtras = this.inline;
        return ChannelRouter.loadInlineInfo(ChannelRouter.toContentData(((PlaybackSession) obj).getContent()), inlineInfoExtras);
    }
}

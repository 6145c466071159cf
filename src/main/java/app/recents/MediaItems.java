package app.recents;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;

/**
 * Content items of watched media, as "Recently watched" entries are built from them.
 */
public final class MediaItems {
    private MediaItems() {
    }

    /** The asset as the router makes it (a film or an episode, by its categories), with its categories. */
    public static ContentData fromVod(VideoOnDemandData vod) {
        ContentData content = ChannelRouter.fromVod(vod);
        content.categories.addAll(vod.category);
        return content;
    }

    public static ContentData fromRecording(Recording recording) {
        ContentData content = new ContentData(ContentData.Type.INDIVIDUAL_RECORDING);
        content.setRecording(recording);
        content.id = recording.id;
        content.contentId = recording.id;
        content.refType = "recording";
        content.refId = recording.id;
        content.title = recording.name;
        content.seriesId = recording.series_id;
        content.sharedId = recording.shared_ref_id;
        content.categories.addAll(recording.category);
        content.loaded = true;
        return content;
    }
}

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

    public static ContentData fromVod(VideoOnDemandData vod) {
        ContentData content = new ContentData(ContentData.Type.VOD);
        content.setVod(vod);
        content.id = vod.id;
        content.contentId = vod.id;
        content.refType = "vod";
        content.refId = vod.id;
        content.title = vod.name;
        content.seriesId = vod.series_id;
        content.categories.addAll(vod.category);
        content.loaded = true;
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

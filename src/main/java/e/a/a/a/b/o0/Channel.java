package e.a.a.a.b.o0;

import com.symerex.client.rest.data.ChannelData;

import java.util.List;

/**
 * A channel of the line-up, made from the server's {@link ChannelData}; the screens read its
 * fields directly. {@link #data} and {@link #channelData} are the same object.
 */
public class Channel {
    public final ChannelData data;
    public final ChannelData channelData;
    public final String id;
    public final long number;
    public final String name;
    public final String channelName;
    public final String mediaId;
    public final String imageId;
    public final String imageVersion;
    public final boolean oohEnabled;
    public final List<String> skuItems;

    public Channel(ChannelData channelData) {
        this.data = channelData;
        this.channelData = channelData;
        this.id = channelData.id;
        this.number = channelData.number;
        this.name = channelData.name;
        this.channelName = channelData.name;
        this.mediaId = channelData.media_id;
        this.imageId = channelData.image_id;
        this.imageVersion = channelData.image_version;
        this.oohEnabled = channelData.ooh_enabled;
        this.skuItems = channelData.sku_ids;
    }

    /** Whether the channel has programme guide data. */
    public boolean hasGuide() {
        return channelData.has_guide;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && id != null && id.equals(((Channel) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Channel{" + number + " " + name + " (" + id + ")}";
    }
}

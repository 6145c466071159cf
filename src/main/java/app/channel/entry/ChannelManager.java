package app.channel.entry;

import com.symerex.client.connect.core.AppManager;

import java.util.Collections;
import java.util.List;

import e.a.a.a.b.o0.Channel;

/**
 * The channel line-up of the guide as channel number entry uses it: the channels by number and
 * how many digits the longest number has.
 */
public class ChannelManager {

    /** The line-up of the guide as it is loaded now (empty before the guide is loaded). */
    public Lineup getLineup() {
        if (AppManager.startupManager == null) {
            return new Lineup(Collections.<Channel>emptyList());
        }
        return new Lineup(AppManager.startupManager.getEpgRepository().getChannels());
    }

    /** The channels of the line-up, in number order. */
    public static class Lineup {
        public final List<Channel> channels;
        /** The number of digits of the highest channel number. */
        public final int maxChannelNumberLength;

        public Lineup(List<Channel> channels) {
            this.channels = channels;
            int length = 0;
            for (Channel channel : channels) {
                length = Math.max(length, String.valueOf(channel.number).length());
            }
            this.maxChannelNumberLength = length;
        }

        /** The channel with the number, null when the line-up has none. */
        public Channel getChannelByNumber(long number) {
            for (Channel channel : channels) {
                if (channel.number == number) {
                    return channel;
                }
            }
            return null;
        }
    }
}

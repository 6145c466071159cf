/*
 * Sorts channels by ascending number with Long.compare. Equal numbers compare as equal.
 */
package e.a.a.a.b.o0;

import java.util.Comparator;

/**
 * Orders channels by channel number.
 */
public class ChannelOrder implements Comparator<Channel> {
    @Override
    public int compare(Channel first, Channel second) {
        return Long.compare(first.number, second.number);
    }
}

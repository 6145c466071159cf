/*
 * A leanback list row that pairs one channel with the loader whose adapter supplies its items; the
 * given index becomes the row id.
 */
package e.a.a.a.a.catchup;

import e.a.a.a.b.o0.Channel;

public class CatchupItem extends androidx.leanback.widget.ListRow {
    public final Channel channel;
    public final CatchupLoader loader;

    public CatchupItem(Channel channel, int index, CatchupLoader loader) {
        super(loader.adapter);
        this.channel = channel;
        this.loader = loader;
        // Clear the lowest flag bit of the row.
        setId(index);
    }
}

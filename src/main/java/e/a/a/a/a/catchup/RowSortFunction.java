/*
 * Compares two catch-up rows by handing their channels to the ChannelOrder, so sorting puts rows
 * in channel order; both arguments must be CatchupItems.
 */
package e.a.a.a.a.catchup;

import e.a.a.a.b.o0.ChannelOrder;

/**
 * Sorts catch-up rows by their channels' order.
 */
public final class RowSortFunction implements rx.functions.Func2 {
    public final ChannelOrder order;

    public RowSortFunction(ChannelOrder order) {
        this.order = order;
    }

    @Override
    public Object call(Object first, Object second) {
        return order.compare(((CatchupItem) first).channel, ((CatchupItem) second).channel);
    }
}

/*
 * Refreshes a clock label on each call: the emitted tick value is ignored, and the current time is
 * read from Clock and formatted with Clock.timeFormat. A null view makes each call a no-op.
 */
package app.epg;

import android.widget.TextView;

import java.util.Date;

import app.time.Clock;

public final class ClockTextUpdater implements rx.functions.Action1 {


    public final TextView clockView;

    public ClockTextUpdater(TextView clockView) {
        super();
        this.clockView = clockView;
    }

    @Override
    public final void call(Object timestamp) {
        TextView view = this.clockView;

        if (view != null) {
            Date currentTime = new Date(Clock.getCurrentTime());

            view.setText(Clock.format(Clock.timeFormat, currentTime));
        }
    }
}

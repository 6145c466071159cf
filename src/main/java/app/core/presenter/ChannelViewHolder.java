/*
 * Holds the four text views of a channel row built by BaseChannelPresenter, so binding reaches
 * them without looking them up. The row layout is both the holder's view and contentView.
 */
package app.core.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

/**
 * The views of one channel row: number and name, the program on air, and an extra line.
 */
public class ChannelViewHolder extends Presenter.ViewHolder {
    public final LinearLayout contentView;
    public final TextView numberView;
    public final TextView titleView;
    public final TextView programView;
    public final TextView extraView;

    public ChannelViewHolder(LinearLayout view, TextView numberView, TextView titleView, TextView programView,
                             TextView extraView) {
        super(view);
        // The same LinearLayout passed to super, kept with its concrete type.
        this.contentView = view;
        this.numberView = numberView;
        this.titleView = titleView;
        this.programView = programView;
        this.extraView = extraView;
    }

    /**
     * Returns the row layout typed as a plain View.
     */
    public View getContentView() {
        return contentView;
    }

    public TextView getExtraView() {
        return extraView;
    }

    public TextView title() {
        return titleView;
    }
}

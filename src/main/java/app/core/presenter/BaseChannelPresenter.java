/*
 * Leanback presenter for channel rows. onCreateViewHolder builds each row in code as a horizontal
 * LinearLayout of four text views. onBindViewHolder turns the ContentData item into a
 * ChannelItemState through stateOf, fills the texts from it, and passes the holder to the subclass
 * hooks for the extra line and accessibility. A click calls the abstract onItemSelected, and
 * unbinding removes that listener again.
 */
package app.core.presenter;

import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import java.util.Date;

import app.common.CollectionUtils;

/**
 * Presents channels (as content items) in a TV channel list: channel number and name, the program
 * on air and its time. Selecting a row is left to the subclass.
 */
public abstract class BaseChannelPresenter extends Presenter {
    protected Resources resources;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Kept in a field for subclasses; it is taken again from the parent each time a row is
        // created.
        resources = parent.getResources();
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A row has to be focusable so the D-pad can move onto it.
        row.setFocusable(true);
        row.setFocusableInTouchMode(true);
        // These values are raw pixels, since View.setPadding takes pixels.
        row.setPadding(16, 8, 16, 8);
        TextView number = new TextView(parent.getContext());
        TextView title = new TextView(parent.getContext());
        TextView program = new TextView(parent.getContext());
        TextView extra = new TextView(parent.getContext());
        number.setPadding(0, 0, 16, 0);
        title.setPadding(0, 0, 16, 0);
        program.setPadding(0, 0, 16, 0);
        row.addView(number);
        row.addView(title);
        row.addView(program);
        row.addView(extra);
        return new ChannelViewHolder(row, number, title, program, extra);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
        // The adapter must hold ContentData items; anything else fails this cast.
        ContentData content = (ContentData) item;
        ChannelItemState state = stateOf(content, holder.view);
        holder.numberView.setText(state.channelNumber);
        holder.titleView.setText(state.channelName);
        holder.programView.setText(CollectionUtils.join(state.programTitle, state.programTime));
        bindExtraView(holder, content);
        bindAccessibility(holder, state);
        boolean available = content.isAvailable();
        // A row is dimmed to half opacity only when the item is unavailable and a subclass makes
        // shouldHideWhenUnavailable return true; with the default false every row stays fully
        // opaque.
        holder.view.setAlpha(available || !shouldHideWhenUnavailable() ? 1f : 0.5f);
        // isProgram tells onItemSelected whether the row stands for an airing program rather than
        // a bare channel.
        holder.view.setOnClickListener(v -> onItemSelected(content, content.isProgram()));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clearing the listener keeps a recycled row from opening the content it showed before.
        viewHolder.view.setOnClickListener(null);
    }

    ChannelItemState stateOf(ContentData content, View view) {
        ChannelItemState state = new ChannelItemState();
        if (content.channel != null) {
            state.channelNumber = String.valueOf(content.channel.number);
            state.channelName = content.channel.name;
            state.airingChannel = content.channel.name;
        }
        // A program in content.program wins over programData; with neither, the program title and
        // time keep their empty defaults.
        ProgramData program = content.program != null ? content.program : content.programData;
        if (program != null) {
            state.programTitle = program.name;
            // start_time is in seconds and is multiplied by 1000 for Date, so 3600 becomes
            // 3,600,000 ms. The format follows the device's 12- or 24-hour setting.
            state.programTime = DateFormat.getTimeFormat(view.getContext()).format(new Date(program.start_time * 1000L));
            state.rating = program.child_protection_rating;
        }
        state.isSubscribed = content.isAvailable();
        return state;
    }

    /** Whether unavailable channels are only shown dimmed (and cannot be played). */
    public boolean shouldHideWhenUnavailable() {
        return false;
    }

    /** The extra line shows the item's subtitle. */
    public void bindExtraView(ChannelViewHolder holder, ContentData content) {
        holder.getExtraView().setVisibility(CollectionUtils.isEmpty(content.subtitle) ? View.GONE : View.VISIBLE);
        holder.getExtraView().setText(content.subtitle);
    }

    /**
     * Subclasses set the row's spoken description from the state that stateOf built.
     */
    public abstract void bindAccessibility(ChannelViewHolder holder, ChannelItemState state);

    /** A row was selected; isCurrentlyAiring tells whether it stands for a program on air. */
    public abstract void onItemSelected(ContentData content, boolean isCurrentlyAiring);
}

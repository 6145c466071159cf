/*
 * Shows the guide as a vertical list with one row per channel, built by the inner adapter from the
 * channel list and the programme map that setData swaps in. Each bind looks up the programme
 * airing now and the one after through programAt, then wires the row's click, focus and Info-key
 * handlers to those results. Focus changes record the selected row and notify the listener, and
 * selectChannel moves the selection from outside by channel id. The popup is one shared text view
 * that showPopup refills for whichever row asks.
 */
package com.symerex.client.connect.core.epg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ncc.tv.platform.R;
import com.symerex.client.rest.data.ProgramData;

import app.core.util.TimeFormatter;
import app.recents.ChannelRouter;
import core.epg.EpgGrid;
import e.a.a.a.b.o0.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The guide as a list of channel rows: number, name, the programme on now and the one after.
 * Clicking a row reports its current programme; the Info key shows the programme's description in
 * a popup.
 */
public class EpgContentView extends EpgGrid {
    public final RecyclerView list;
    public final PopupWindow popup;
    public List<Channel> channels = new ArrayList<>();
    /**
     * Keyed by channel id, and empty until setData runs, so programAt can be called before any
     * data arrives.
     */
    public Map<String, List<ProgramData>> programs = Collections.emptyMap();
    public OnRowClickListener rowClickListener;
    /**
     * Stays -1 until a row gains focus or selectChannel finds a matching channel.
     */
    public int selectedPosition = -1;

    /**
     * Told when a channel row is clicked or selected.
     */
    public interface OnRowClickListener {
        void onRowClicked(Channel channel, ProgramData current);

        void onRowSelected(Channel channel);
    }

    public EpgContentView(Context context) {
        this(context, null);
    }

    public EpgContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RowAdapter());
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated without attaching, so the text view belongs only to the popup; showPopup later
        // casts the popup's content view back to TextView.
        TextView popupText = (TextView) LayoutInflater.from(context).inflate(R.layout.h5_epg_popup, this, false);
        popup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.h5_surface)));
    }

    @Override
    public void setData(List<Channel> channels, Map<String, List<ProgramData>> programs) {
        this.channels = channels;
        this.programs = programs;
        // The map is replaced wholesale, so every row is rebound to work out its current and next
        // programme again.
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions outside the channel list are ignored rather than passed to the RecyclerView.
        if (position >= 0 && position < channels.size()) {
            list.scrollToPosition(position);
        }
    }

    @Override
    public void selectChannel(String channelId, boolean focus) {
        for (int i = 0; i < channels.size(); i++) {
            // Ids match case-insensitively and the first match wins; an unknown id leaves the
            // selection and scroll unchanged.
            if (channels.get(i).id.equalsIgnoreCase(channelId)) {
                selectedPosition = i;
                list.scrollToPosition(i);
                if (focus) {
                    final int position = i;
                    // Posted so the focus request runs after the scroll has laid out the row; if
                    // the row still has no view holder by then, no focus is requested.
                    list.post(() -> {
                        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            holder.itemView.requestFocus();
                        }
                    });
                }
                return;
            }
        }
    }

    /**
     * The programme on air on the channel at the time (seconds), or null.
     */
    public ProgramData programAt(Channel channel, long time, int offset) {
        List<ProgramData> channelPrograms = programs.get(channel.id);
        if (channelPrograms == null) {
            return null;
        }
        // The offset counts programmes from the one airing: with A 100-200 and B 200-300 and a
        // time of 150, offset 0 gives A, offset 1 gives B, and offset 2 runs past the end and
        // gives null.
        for (int i = 0; i < channelPrograms.size(); i++) {
            ProgramData program = channelPrograms.get(i);
            if (program.start_time <= time && time < program.end_time) {
                int index = i + offset;
                return index < channelPrograms.size() ? channelPrograms.get(index) : null;
            }
        }
        // Nothing airs at that time, so there is no current programme to return.
        if (offset == 0) {
            return null;
        }
        for (int i = 0; i < channelPrograms.size(); i++) {
            if (channelPrograms.get(i).start_time > time) {
                // In a gap, the first later programme counts as offset 1: with a time of 50 and A
                // starting at 100 at index 0, offset 1 gives index 0, which is A.
                int index = i + offset - 1;
                return index < channelPrograms.size() ? channelPrograms.get(index) : null;
            }
        }
        return null;
    }

    public void showPopup(View anchor, ProgramData program) {
        if (program == null) {
            return;
        }
        TextView text = (TextView) popup.getContentView();
        // Start and end are multiplied by 1000 for the formatter, and the description line is
        // added only when it is not empty.
        text.setText(program.name + "\n" + TimeFormatter.formatTimeRange(program.start_time * 1000L, program.end_time * 1000L)
                + (TextUtils.isEmpty(program.description) ? "" : "\n" + program.description));
        popup.showAsDropDown(anchor);
    }

    class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.h5_epg_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            Channel channel = channels.get(position);
            long now = app.time.Clock.now();
            // Both lookups use the same instant so the two cells agree; they are fixed at bind
            // time and refresh only when the row is rebound.
            ProgramData current = programAt(channel, now, 0);
            ProgramData next = programAt(channel, now, 1);
            holder.number.setText(ChannelRouter.numberText(channel));
            holder.name.setText(channel.channelName);
            holder.now.setText(current != null ? current.name : "");
            holder.next.setText(next != null ? next.name : "");
            // The click reports the programme captured when the row was bound, not a fresh lookup.
            holder.itemView.setOnClickListener(v -> {
                if (rowClickListener != null) {
                    rowClickListener.onRowClicked(channel, current);
                }
            });
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // Read from the holder rather than the captured position, which can be stale
                    // after the list changes.
                    selectedPosition = holder.getAdapterPosition();
                    if (rowClickListener != null) {
                        rowClickListener.onRowSelected(channel);
                    }
                }
            });
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down shows the popup and is consumed; the key-up is passed on.
                if (keyCode == KeyEvent.KEYCODE_INFO && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showPopup(v, current);
                    return true;
                }
                return false;
            });
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView name;
        final TextView now;
        final TextView next;

        RowHolder(View view) {
            super(view);
            number = view.findViewById(R.id.epg_row_number);
            name = view.findViewById(R.id.epg_row_name);
            now = view.findViewById(R.id.epg_row_now);
            next = view.findViewById(R.id.epg_row_next);
        }
    }
}

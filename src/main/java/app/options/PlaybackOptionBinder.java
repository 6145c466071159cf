/*
 * Binds one ContentData to an OptionRowView. bind collects the item's texts into an OptionRowInfo
 * and writes them to the row. It hides the quality, discontinuity, logo and in-home views and sets
 * the progress bar. It then hands the info to updateContentDescription, which a subclass supplies
 * along with playContent and allowsSwipe.
 */
package app.options;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import java.util.Date;

import app.common.CollectionUtils;
import app.content.loader.dictionary.Dictionary;

/**
 * Fills a playback option row (an airing, a recording or an on-demand asset of one title) and
 * leaves what a tap does, and the row's spoken description, to the subclass.
 */
public abstract class PlaybackOptionBinder {
    public final Dictionary strings = Dictionary.getInstance();

    public static View createRowView(ViewGroup parent) {
        // attachToRoot is false, so the parent only gives the context and layout params, and the
        // caller attaches the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_option_row, parent, false);
    }

    public void bind(OptionRowView row, boolean isLive, ContentData data) {
        OptionRowInfo info = new OptionRowInfo();
        info.title = CollectionUtils.isNotEmpty(data.getTitle()) ? data.getTitle() : "";
        info.subtitle = data.subtitle != null ? data.subtitle : "";
        ProgramData program = data.program;
        if (program != null) {
            // start_time is in seconds, so it is scaled to milliseconds for Date. The time format
            // follows the device's 12 or 24 hour setting.
            info.airTime = DateFormat.getTimeFormat(row.getContentLayout().getContext()).format(new Date(program.start_time * 1000L));
            info.rating = program.child_protection_rating;
        }
        if (data.channel != null) {
            info.channel = data.channel.name;
        }

        row.title().setText(info.title);
        row.getSubtitleView().setText(info.subtitle);
        row.getStartTimeView().setText(info.airTime);
        row.getRatingView().setText(info.rating);
        // The rating view is hidden when there is no rating text, and also when there is no
        // program, since the rating then stays empty.
        row.getRatingView().setVisibility(CollectionUtils.isEmpty(info.rating) ? View.GONE : View.VISIBLE);
        row.getQualityView().setVisibility(View.GONE);
        row.getDiscontinuityView().setVisibility(View.GONE);
        row.getLogoView().setVisibility(View.GONE);
        row.getInHomeButton().setVisibility(View.GONE);

        // Progress: the watched part of an on-demand item or recording, or the aired part of a
        // program now on air.
        int max = 100;
        int progress = 0;
        if (program != null && program.duration > 0 && isLive) {
            long now = System.currentTimeMillis() / 1000L;
            // Elapsed seconds are clamped to 0..duration and turned into a percent. For example,
            // start 1000, duration 3600 and now 2800 give 1800*100/3600 = 50.
            progress = (int) (Math.max(0L, Math.min(program.duration, now - program.start_time)) * 100L / program.duration);
        } else {
            // Otherwise the bookmark is divided by the on-demand duration, or else the program's
            // duration, and capped at 100. For example, a bookmark of 300 out of 1200 gives 25.
            // With no duration or no bookmark, progress stays 0.
            long duration = data.vod != null ? data.vod.duration : (program != null ? program.duration : 0L);
            if (duration > 0 && data.bookmark > 0) {
                progress = (int) Math.min(100L, data.bookmark * 100L / duration);
            }
        }
        row.getProgressBar().setMax(max);
        row.getProgressBar().setProgress(progress);
        // A row with no progress hides the bar.
        row.getProgressBar().setVisibility(progress > 0 ? View.VISIBLE : View.GONE);

        updateContentDescription(row, info);
    }

    public abstract void updateContentDescription(OptionRowView viewHolder, OptionRowInfo data);

    public abstract void playContent(ContentData content, boolean isLive);

    public abstract boolean allowsSwipe();
}

/*
 * Shows ContentData items as playback option rows in a RecyclerView. createViewHolder gets a row
 * view from PlaybackOptionBinder and wraps it in a holder that looks up its child views once.
 * bindViewHolder creates a new PlaybackOptionHandler on each bind, lets it fill the row, and sets
 * a click listener that goes to that same handler. The autoPlay flag given at construction is
 * passed on to each handler.
 */
package app.playback.flow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.ncc.tv.platform.R;

import core.list.ListCallbacks;
import app.options.OptionRowView;
import app.options.PlaybackOptionBinder;
import ui.list.ItemPresenter;
import app.playback.presenter.PresenterDefaults;

/**
 *  Option playback list Adapter.
 */
public class PlaybackOptionAdapter implements ItemPresenter {
    /**
     * Read at bind time, so a change affects only rows bound afterwards.
     */
    public boolean autoPlay;

    public PlaybackOptionAdapter(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * item must be a ContentData and viewHolder a PlaybackOptionViewHolder, or the casts throw
     * ClassCastException.
     */
    @Override
    public void bindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, Activity activity, ListCallbacks listener) {
        ContentData data = (ContentData) item;
        PlaybackOptionViewHolder myHolder = (PlaybackOptionViewHolder) viewHolder;
        // Live state is read once, so the row binding and the click listener see the same value.
        boolean isLive = data.isLive();

        // A fresh handler on each bind means nothing carries over from the item the row showed
        // before.
        final PlaybackOptionHandler optionHandler = new PlaybackOptionHandler(activity,autoPlay);
        optionHandler.bind(myHolder, isLive, data);
        // setOnClickListener replaces the earlier listener, so a recycled row plays the item it is
        // now bound to.
        myHolder.itemView.setOnClickListener(new PlayOptionClickListener(optionHandler, data, isLive));    }

    /**
     * Row creation is delegated to PlaybackOptionBinder; only the wrapping holder is specific to
     * this adapter.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        View rowView = PlaybackOptionBinder.createRowView(viewGroup);
        PlaybackOptionViewHolder vh = new PlaybackOptionViewHolder(rowView);
        return vh;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        PlaybackOptionViewHolder myHolder = (PlaybackOptionViewHolder) viewHolder;
    }

    @Override
    public void onViewDetached(RecyclerView.ViewHolder viewHolder) {
        PlaybackOptionViewHolder myHolder = (PlaybackOptionViewHolder) viewHolder;
    }

    /**
     * Both defaults come from PresenterDefaults, with this presenter passed in.
     */
    @Override
    public boolean hasStableIds() {
        return PresenterDefaults.hasStableIds(this);
    }

    @Override
    public int getLayoutType() {
        return PresenterDefaults.getLayoutType(this);
    }

    /**
     * View Holder.
     */
    public static class PlaybackOptionViewHolder extends RecyclerView.ViewHolder implements OptionRowView {
        /**
         * Child views are looked up by id in the constructor; findViewById leaves a field null
         * when the row layout has no view with that id.
         */
        public TextView titleView;
        public TextView subtitleView;
        public TextView discontinuityView;
        public TextView startTimeView;
        public ProgressBar progressBar;
        public Button inHomeButton;
        public View contentLayout;
        public TextView ratingView;
        public TextView qualityView;

        /**
         * All lookups happen once here, so binding a recycled row does not search the view tree
         * again.
         */
        public PlaybackOptionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.playback_option_title);
            subtitleView = (TextView) itemView.findViewById(R.id.playback_option_subtitle);
            discontinuityView = (TextView) itemView.findViewById(R.id.discontinuity_recording_text);
            startTimeView = (TextView) itemView.findViewById(R.id.playback_option_start_time_text);
            progressBar = (ProgressBar) itemView.findViewById(R.id.playback_option_progressbar);
            inHomeButton = (Button) itemView.findViewById(R.id.playback_option_in_home);
            ImageButton play = (ImageButton) itemView.findViewById(R.id.play_image_btn);
            View separator = (View) itemView.findViewById(R.id.separator);
            // logoView is declared further down next to its getter but is assigned here with the
            // other views.
            logoView = (ImageView) itemView.findViewById(R.id.asset_logo);
            contentLayout = itemView.findViewById(R.id.content_layout);
            ratingView = (TextView) itemView.findViewById(R.id.rating_indicator);
            qualityView = (TextView) itemView.findViewById(R.id.quality_indicator);
        }

        /**
         * These getters implement OptionRowView; updateContentDescription in PlaybackOptionHandler
         * reads the row only through them.
         */
        @Override
        public ProgressBar getProgressBar() {
            return progressBar;
        }

        @Override
        public Button getInHomeButton() {
            return inHomeButton;
        }

        @Override
        public View getContentLayout() {
            return contentLayout;
        }

        @Override
        public TextView title() {
            return titleView;
        }

        @Override
        public TextView getSubtitleView() {
            return subtitleView;
        }

        /**
         * Public like the other view fields and assigned in the constructor.
         */
        public ImageView logoView;

        @Override
        public ImageView getLogoView() {
            return logoView;
        }

        @Override
        public TextView getQualityView() {
            return qualityView;
        }

        @Override
        public TextView getRatingView() {
            return ratingView;
        }

        @Override
        public TextView getDiscontinuityView() {
            return discontinuityView;
        }

        @Override
        public TextView getStartTimeView() {
            return startTimeView;
        }
    }
}

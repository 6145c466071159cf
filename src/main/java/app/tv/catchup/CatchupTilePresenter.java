/*
 * Binds catch-up program tiles for a Leanback row. onCreateViewHolder wraps a new ProgramTileView
 * in a CatchupViewHolder, applies the presenter's metadata visibility and installs a
 * FocusVisibilityListener. onBindViewHolder loads the thumbnail, fills the air time and title
 * texts, starts the badge subscription and sets the content description. When a keyHandler is set,
 * it also installs a key interceptor whose PlaybackStateListener calls bindBadgeUpdates again
 * after a successful result. onUnbindViewHolder cancels the badge subscription stored on the
 * tile's BadgeView, so each bind and unbind come in pairs.
 */
package app.tv.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.tv.live.presenters.ProgramTileView;
import com.symerex.client.rest.data.ProgramData;
import com.ncc.tv.platform.R;

import app.content.loader.ContentDataUtils;
import app.content.loader.TextLinesListener;
import app.content.loader.ViewUtils;
import app.content.loader.format.TemplateFormatter;
import app.content.loader.dictionary.Dictionary;
import app.core.badges.CardItemMapper;
import e.a.a.a.b.o0.Channel;
import app.tv.input.KeyHandler;
import app.tv.navigation.keys.KeyInterceptor;
import app.tv.SpannedStringUtils;
import app.epg.VisibilityListener;
import app.text.LogMessages;
import rx.Subscription;

import androidx.leanback.widget.Presenter;

public class CatchupTilePresenter extends Presenter {
    /**
     * Optional; when null, onBindViewHolder installs no key interceptor on the tile.
     */
    public KeyHandler keyHandler;

    public CardItemMapper cardItemMapper = new CardItemMapper();
    /**
     * Matched case-insensitively against "categoryFilter"; only then does the air time line get a
     * channel name prefix.
     */
    public String filter;
    /**
     * Metadata visibility used while the tile is unfocused; 8 is View.GONE, so by default the
     * metadata shows only on focus.
     */
    public int visibility = 8;

    public CatchupTilePresenter(String filter) {
        this.filter = filter;
    }

    public CatchupTilePresenter(String filter, int visibility) {
        this.filter = filter;
        this.visibility = visibility;
    }

    /**
     * Stores the subscription returned by cardItemMapper.load on the tile's BadgeView, which is
     * where onUnbindViewHolder finds it to cancel. The holder must be a CatchupViewHolder whose
     * view is a ProgramTileView, or the casts throw.
     */
    public void bindBadgeUpdates(ContentData contentData, Presenter.ViewHolder viewHolder) {
        BadgeView badgeView = ((ProgramTileView) viewHolder.view).getBadgeView();
        badgeView.setBadgeUpdateSubscription(this.cardItemMapper.load(badgeView, ((CatchupViewHolder) viewHolder).progressBar, contentData, false, viewHolder.view));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        CatchupViewHolder catchupViewHolder = (CatchupViewHolder) viewHolder;
        ContentData contentData = (ContentData) item;
        ProgramTileView programTileView = (ProgramTileView) viewHolder.view;
        // Holders are reused, so the placeholder text is made visible again on every bind.
        catchupViewHolder.infoText.setVisibility(View.VISIBLE);
        View view = viewHolder.view;
        if (view instanceof VisibilityListener) {
            ((VisibilityListener) view).onShow();
        }
        FrescoImage.Builder imageBuilder = new FrescoImage.Builder(catchupViewHolder.thumbnail);
        imageBuilder.thumbnailUrl = contentData.thumbnailUrl;
        imageBuilder.backgroundUrl = contentData.backgroundUrl;
        imageBuilder.setSize(R.dimen.tv_catchup_tile_width, R.dimen.tv_catchup_tile_height);
        imageBuilder.aspect = FrescoImage.ImageAspect.WALLPAPER;
        imageBuilder.listener = new TextLinesListener(catchupViewHolder.infoText, false);
        imageBuilder.load();
        ProgramData programData = contentData.program;
        // Times are in seconds; they are multiplied by 1000 to milliseconds below, so start_time
        // 1700 becomes 1700000.
        long startTime = programData.start_time;
        long endTime = programData.end_time;
        Channel channel;
        String channelPrefix;
        // The channel is looked up only under the category filter. If no channel matches the
        // program's channel_id, the prefix stays empty and only the time range is shown.
        if ("categoryFilter".equalsIgnoreCase(this.filter) && (channel = AppManager.startupManager.createCompletable().getChannel(contentData.program.channel_id)) != null) {
            channelPrefix = LogMessages.appendWithSeparator(new StringBuilder(), channel.channelName, " ");
        } else {
            channelPrefix = "";
        }
        catchupViewHolder.airTime.setText(LogMessages.newStringBuilder(channelPrefix).append(ContentDataUtils.formatTimeRange(startTime * 1000L, endTime * 1000L)).toString());
        String title;
        String accessibilityTitle;
        // Items in the "movies" category show the program name and year, and use "{year}" for
        // accessibility. Every other item shows its title with a season and episode line. A null
        // category list takes the episode branch.
        if (contentData.getCategories() != null && contentData.getCategories().contains("movies")) {
            catchupViewHolder.infoText.setText(contentData.program.name);
            catchupViewHolder.programTitle.setText(contentData.program.year);
            title = contentData.program.name;
            accessibilityTitle = TemplateFormatter.format(contentData, "{year}");
        } else {
            catchupViewHolder.infoText.setText(contentData.getTitle());
            catchupViewHolder.programTitle.setText(TemplateFormatter.format(contentData, "{season_and_episode} - {title}"));
            title = contentData.getTitle();
            accessibilityTitle = TemplateFormatter.format(contentData, "{season_and_episode_accessibility} - {title}");
        }
        // The series line is the chosen title followed directly by the subtitle from ViewUtils.
        catchupViewHolder.seriesTitle.setText(LogMessages.newStringBuilder(title).append(ViewUtils.getSubtitle(contentData)).toString());
        bindBadgeUpdates(contentData, viewHolder);
        ProgramTileView programTileView2 = (ProgramTileView) catchupViewHolder.view;
        KeyHandler keyHandler = this.keyHandler;
        if (keyHandler != null) {
            programTileView2.setKeyEventInterceptor(new KeyInterceptor(keyHandler, contentData, new PlaybackStateListener(this, contentData, catchupViewHolder)));
        }
        // With accessibility on, every "-" in the displayed air time, including the range
        // separator, is replaced by the localized word for "to". The description is then composed
        // from the series line, the accessibility title and that time. The early return keeps it
        // from being overwritten by the plain description.
        if (AppManager.startupManager.createConfig().isAccessibilityEnabled()) {
            String airTimeText = catchupViewHolder.airTime.getText().toString().replace("-", Dictionary.getInstance().getString(R.string.accessibility_to));
            programTileView.setContentDescription(SpannedStringUtils.formatString("{}", catchupViewHolder.seriesTitle.getText().toString(), accessibilityTitle, airTimeText));
            return;
        }
        programTileView.setContentDescription(contentData.description);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        ProgramTileView programTileView = new ProgramTileView(viewGroup.getContext());
        CatchupViewHolder catchupViewHolder = new CatchupViewHolder(programTileView);
        // New holders start with the presenter's visibility; FocusVisibilityListener then toggles
        // it as focus changes.
        catchupViewHolder.metadataContainer.setVisibility(this.visibility);
        catchupViewHolder.view.setOnFocusChangeListener(new FocusVisibilityListener(this, catchupViewHolder));
        return catchupViewHolder;
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Cancels and clears the badge subscription so a recycled tile does not keep updating
        // badges for its previous item.
        BadgeView badgeView = ((ProgramTileView) viewHolder.view).getBadgeView();
        Subscription subscription = badgeView.badgeUpdateSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        badgeView.badgeUpdateSubscription = null;
    }

    /**
     * Inner class, so it can be created only through a presenter instance. The field initializers
     * run after super(viewGroup) has set this.view, which is why they can call findViewById on it.
     */
    public class CatchupViewHolder extends Presenter.ViewHolder {
        public final ViewGroup metadataContainer;
        public final SimpleDraweeView thumbnail;
        public final TextView seriesTitle = ((TextView) this.view.findViewById(R.id.seriesTitleText));
        public final TextView programTitle = ((TextView) this.view.findViewById(R.id.programTitleText));
        public final TextView airTime = ((TextView) this.view.findViewById(R.id.airTimeText));
        public final TextView infoText = ((TextView) this.view.findViewById(R.id.image_placeholder_info));
        public final ProgressBar progressBar = ((ProgressBar) this.view.findViewById(R.id.playback_status_progressbar));

        public CatchupViewHolder(ViewGroup viewGroup) {
            super(viewGroup);
            this.metadataContainer = (ViewGroup) viewGroup.findViewById(R.id.catchupMetadataContainer);
            this.thumbnail = (SimpleDraweeView) viewGroup.findViewById(R.id.content_thumbnail);
        }
    }
}

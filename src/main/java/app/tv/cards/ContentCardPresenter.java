/*
 * Builds and binds Leanback cards that show a ContentData item as a DraweeCardView: title, detail
 * text, air time, content description, image and badges. The constructor copies card options into
 * public fields, and cardMode then drives most bind decisions: which text is hidden, how the title
 * is formed, which image path and size load, and whether an info area exists. onBindViewHolder
 * fills the view and stores the item in the holder. onViewAttachedToWindow later reads that stored
 * item to subscribe badge updates, and onViewDetachedFromWindow cancels the subscription, so a
 * view must be bound before it is attached.
 */
package app.tv.cards;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.ncc.tv.platform.R;

import app.common.CollectionUtils;
import app.tv.input.KeyHandler;
import app.tv.navigation.keys.KeyInterceptor;
import app.core.ContentDataFactory;
import app.core.badges.CardItemMapper;
import app.di.AppComponent;
import app.content.loader.TextLinesListener;
import app.core.util.TimeFormatter;
import app.content.loader.ViewUtils;
import app.content.loader.format.TemplateFormatter;

import java.util.List;

import kotlin.Pair;

import androidx.leanback.widget.Presenter;

public class ContentCardPresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The card is built on the application context, not the parent's context, so it does not
        // carry the hosting activity's theme.
        Context context = parent.getContext().getApplicationContext();
        // cardStyle and the compact setup are fixed when the view is created; changing those
        // fields later affects only views created afterwards.
        DraweeCardView cardView = new DraweeCardView(context, cardStyle);
        setupCardView(cardView);
        return new CardViewHolder(cardView);
    }

    /**
     * Binds the data from a ContentData object into a specific viewHolder.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        // Extract fields from ContentData object
        ContentData contentData = (ContentData) item;
        // Storing the item on the holder is what lets onViewAttachedToWindow find it later for the
        // badge subscription.
        CardViewHolder holder = (CardViewHolder) viewHolder;
        holder.contentData = contentData;

        DraweeCardView cardView = (DraweeCardView) holder.view;

        // Extract the content from the content data based on its type.
        CardTextHelper.CardText cardText;
        // A null type skips the switch and leaves every text null, so the title later falls back
        // to contentData.title.
        ContentData.Type type = contentData.type;
        if (type == null) {
            cardText = new CardTextHelper.CardText(null, null, null, null);
        } else {
            // The switch works on the enum's ordinal, so reordering the ContentData.Type constants
            // changes which branch each type takes; ordinal 1 and any unlisted ordinal reach the
            // default branch with all texts null.
            switch (type.ordinal()) {
                case 0:
                    cardText = new CardTextHelper.CardText(contentData.subtitle, null, null, null);
                    break;
                case 2: {
                    String title = contentData.title;
                    // The title is passed as both the first and the last constructor argument,
                    // with empty strings in between.
                    cardText = new CardTextHelper.CardText(title, "", "", title);
                    break;
                }
                case 3: {
                    cardText = new CardTextHelper.CardText(cardTextHelper.getCardTitle(contentData),
                            cardTextHelper.getCardContentText(contentData), null, null);
                    ProgramData programData = contentData.programData;
                    if (programData != null) {
                        if (CollectionUtils.isMovie(contentData)) {
                            // For movies the year replaces the content text that
                            // getCardContentText produced.
                            cardText.contentText = programData.year;
                        }
                        // Times are multiplied by the long literal 1000L, so the product is
                        // computed as a long; a stored value of 1,700,000,000 becomes
                        // 1,700,000,000,000 without int overflow.
                        cardText.airTime = TimeFormatter.formatTimeRange(programData.start_time * 1000L,
                                programData.end_time * 1000L);
                    }
                    break;
                }
                case 4:
                case 8:
                case 9:
                    cardText = new CardTextHelper.CardText(cardTextHelper.getCardTitle(contentData),
                            cardTextHelper.getCardContentText(contentData), null, null);
                    break;
                case 5:
                case 7:
                    cardText = new CardTextHelper.CardText(contentData.getDisplayTitle(), contentData.subtitle,
                            null, null);
                    break;
                case 6: {
                    Recording recording = contentData.recording;
                    ProgramData programData = contentData.programData;
                    cardText = new CardTextHelper.CardText(null, null, null, null);
                    // Traced case by case: with program data, a movie shows its year and anything
                    // else shows the program name; without program data, a non-movie recording
                    // shows the recording name; otherwise the text is "".
                    cardText.contentText = programData != null
                            ? CollectionUtils.isMovie(contentData) ? programData.year : programData.name
                            : recording != null && !CollectionUtils.isMovie(contentData) ? recording.name : "";
                    // A movie always gets "" here, which the fallback below then replaces with
                    // contentData.title unless the card is in episode mode.
                    cardText.title = programData != null && !CollectionUtils.isMovie(contentData)
                            ? programData.series_name
                            : recording != null && !CollectionUtils.isMovie(contentData)
                                    ? recording.series_name : "";
                    String airTime;
                    // Program times take precedence over recording times; with neither, the air
                    // time is "" and nothing is displayed.
                    if (programData != null) {
                        airTime = TimeFormatter.formatTimeRange(programData.start_time * 1000L,
                                programData.end_time * 1000L);
                    } else if (recording != null) {
                        airTime = TimeFormatter.formatTimeRange(recording.start_time * 1000L,
                                recording.end_time * 1000L);
                    } else {
                        airTime = "";
                    }
                    cardText.airTime = airTime;
                    break;
                }
                default:
                    cardText = new CardTextHelper.CardText(null, null, null, null);
                    break;
            }
        }

        // Mode 2 blanks the content and air-time texts and is also passed to the placeholder
        // listener; mode 6 numbers the title by episode.
        boolean hideDetails = cardMode == 2;
        boolean isEpisode = cardMode == 6;

        // If the cardMode is episode tile tray, set and modify titleText to episode_num + title
        if (isEpisode) {
            // Episode mode overwrites whatever title the switch produced, including an empty one.
            cardText.title = TemplateFormatter.format(contentData, "{episode_num}. {title}");
        } else {
            // If cardText has no title, use the contentData's title
            cardText.title = TextUtils.isEmpty(cardText.title)
                    ? contentData.title : cardText.title;
        }

        // The suffix is added after the title is chosen, so it applies in every mode, including
        // episode mode, and it also reaches the placeholder and the description built from the
        // title view.
        cardText.title = cardText.title + ViewUtils.getTitleSuffix(contentData);
        cardView.setTitleText(cardText.title);

        // Set the content texts
        String tmpContentText = TextUtils.isEmpty(cardText.contentText) ||
                hideDetails ? "" : cardText.contentText;
        cardView.setContentText(tmpContentText);
        String contentAirTime = TextUtils.isEmpty(cardText.airTime) ||
                hideDetails ? "" : cardText.airTime;
        cardView.setContentAirTimeText(contentAirTime);
        // If the cardMode is episode tile tray, use the episode info as the placeholder.
        cardView.setImagePlaceHolderInfo((isEpisode)
                ? contentData.getDisplayTitle() : TextUtils.isEmpty
                (cardText.placeholderInfo) ? cardText.title : cardText.placeholderInfo);

        /* When accessibility is enabled, compute the content description from the card's title,
        detail and air time. */
        if (AppManager.models.getDownloadQueue().isEnabled()) {
            // With details hidden the detail part is ""; a movie uses the "{year}" template and
            // anything else uses the season-and-episode template followed by the title.
            String cardDetail = hideDetails ? "" : (CollectionUtils.isMovie(contentData))
                    ? TemplateFormatter.format(contentData, "{year}")
                    : TemplateFormatter.format(contentData, "{season_and_episode_accessibility} - {title}");
            // Reads back the air-time text set just above, so it is empty when details are hidden
            // or no air time exists.
            String contentDetailInfo = cardView.getContentAirTimeText().toString();
            String to = ((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore()
                    .getString(R.string.accessibility_to);
            String tmpDetectSeparator = "-";
            // String.replace swaps every "-" in the air time for the string read from the settings
            // store, so "8:00 - 9:00" keeps its times and gets that string in place of the dash.
            String contentDetail = contentDetailInfo.replace(tmpDetectSeparator, to);

            // The title is read back from the view, so it already includes the suffix.
            cardView.setContentDescription(CollectionUtils.buildDescription(
                    cardView.getTitleText(), cardDetail, contentDetail));
        } else {
            // These ordinals must match the switch above. Types 6 (with a recording) and 7 use the
            // recording's program id and the media id, and all other items use the content id.
            ContentData.Type descriptionType = contentData.type;
            // When ordinal 6 has no recording, this falls through to the content id rather than
            // the media id.
            if (descriptionType != null && descriptionType.ordinal() == 6 && contentData.recording != null) {
                cardView.setContentDescription(contentData.recording.program_id);
            } else if (descriptionType != null && descriptionType.ordinal() == 7) {
                cardView.setContentDescription(contentData.mediaId);
            } else {
                cardView.setContentDescription(contentData.id);
            }
        }

        // Prefix the content description when badges are shown
        if (showBadges && AppManager.models.getDownloadQueue().isEnabled()) {
            // Both conditions must hold, so the prefix is added only to the readable description
            // from the first branch and never to an identifier.
            cardView.setContentDescription("{}" + cardView.getContentDescription());
        }

        // Each bind resets the card to type 2, so a recycled view that showed type 1 for an
        // earlier item does not keep it; the preview check below may raise it to 1.
        cardView.setCardType(2);

        cardView.updateLayout();

        // Channels only get an info area when the feature flag allows it
        boolean contentTypeIsChannel = contentData.type == ContentData.Type.CHANNEL;
        boolean isIndexed = cardMode == 7;
        // Mode 7 never gets an info area; otherwise a channel gets one only when the feature flag
        // is on, and every other type always gets one.
        cardView.setHasInfoArea(!isIndexed && (FeatureFlags.isChannelInfoAreaEnabled() || !contentTypeIsChannel));

        // Expand the info area only for a focused card that is not a channel
        if (contentTypeIsChannel || !cardView.hasFocus()) {
            cardView.collapseInfoArea();
        } else {
            cardView.expandInfoArea();
        }

        // Use card type 1 when the preview data and the images are all present
        boolean isExpanded = !CollectionUtils.isEmpty(contentData.previewAssetId) &&
                !CollectionUtils.isEmptyList(contentData.getImages()) &&
                !CollectionUtils.isEmpty(contentData.previewUrl);
        if (isExpanded) {
            cardView.setCardType(1);
        }

        // Load the card image according to the card mode and content type
        SimpleDraweeView imageView = cardView.getMainImageView();
        // The second argument is true only in mode 2, the same mode that hides details.
        TextLinesListener placeholderListener =
                new TextLinesListener(cardView.getImagePlaceHolderInfo(), cardMode == 2);
        SeriesData seriesData = contentData.seriesData;
        // The series poster is looked up only when series data exists; otherwise the pair below
        // carries null for it.
        ImageData seriesPoster = seriesData != null
                ? ContentDataFactory.findImageByType("poster", seriesData.images) : null;
        ImageData poster = ContentDataFactory.findContentImage("poster", contentData);
        // Padding is reset on every bind so every image path starts from zero padding.
        imageView.setPadding(0, 0, 0, 0);
        // Mode 5 shows a logo fitted inside the tile over the network background, with rounded
        // corners, a fixed logo size and the thumbnail image.
        if (cardMode == 5) {
            Context context = cardView.getContext();
            Resources resources = context.getResources();
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            hierarchy.setPlaceholderImage(resources.getDrawable(R.drawable.placeholder_landscape),
                    ScalingUtils.ScaleType.CENTER_CROP);
            RoundingParams params =
                    RoundingParams.fromCornersRadius((int) resources.getDimension(R.dimen.tv_image_corner_radius));
            hierarchy.setRoundingParams(params);
            hierarchy.setBackgroundImage(context.getDrawable(R.drawable.network_tile_background));
            cardView.setMainImageSize(resources.getDimensionPixelSize(R.dimen.tv_logo_width),
                    resources.getDimensionPixelSize(R.dimen.tv_logo_height));
            FrescoImage.Builder builder = new FrescoImage.Builder(imageView);
            // The requested image size comes from integer resources, separate from the dimension
            // resources that size the view.
            builder.setSizeResources(R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height);
            FrescoImage.Builder logoBuilder = builder.source(contentData, "thumbnail", true);
            logoBuilder.aspect = FrescoImage.ImageAspect.LOGO;
            logoBuilder.listener = placeholderListener;
            logoBuilder.load();
        } else if (cardMode == 2) {
            cardTextHelper.loadPosterImage(cardView, imageView, contentData, placeholderListener,
                    new Pair<>(poster, seriesPoster));
        } else if (cardMode == 0 && (poster != null || seriesPoster != null)) {
            cardTextHelper.loadPosterImage(cardView, imageView, contentData, placeholderListener,
                    new Pair<>(poster, seriesPoster));
        } else {
            boolean isChannel = contentData.type == ContentData.Type.CHANNEL;
            boolean isRecording = contentData.type == ContentData.Type.INDIVIDUAL_RECORDING;
            Context context = cardView.getContext();
            Resources resources = context.getResources();
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();

            // Recordings use their series' images when the series is known
            ContentData imageSource;
            SeriesData recordingSeries = contentData.seriesData;
            // A recording with known series data takes its images from a ContentData built from
            // that series; without series data it uses its own item.
            if (isRecording && recordingSeries != null) {
                imageSource = ContentDataFactory.fromSeriesData(recordingSeries);
            } else {
                imageSource = contentData;
            }

            int tileWidthRes;
            int tileHeightRes;
            // Channel status is checked before the mode, so a channel in mode 3 or 7 still gets
            // the channel tile size.
            if (isChannel) {
                tileWidthRes = R.dimen.tv_channel_tile_width;
                tileHeightRes = R.dimen.tv_channel_tile_height;
            } else if (cardMode == 3) {
                tileWidthRes = R.dimen.tv_tile_small_width;
                tileHeightRes = R.dimen.tv_tile_small_height;
            } else if (cardMode == 7) {
                tileWidthRes = R.dimen.tv_card_width;
                tileHeightRes = R.dimen.tv_card_height;
            } else if (cardMode == 4) {
                tileWidthRes = R.dimen.tv_external_avatar_width;
                tileHeightRes = R.dimen.tv_external_avatar_height;
            } else {
                tileWidthRes = R.dimen.tv_landscape_width;
                tileHeightRes = R.dimen.tv_landscape_height;
            }
            cardView.setMainImageSize(resources.getDimensionPixelSize(tileWidthRes),
                    resources.getDimensionPixelSize(tileHeightRes));
            // Channel images are fitted inside the tile; all others are cropped to fill it.
            hierarchy.setActualImageScaleType(isChannel ? ScalingUtils.ScaleType.CENTER_INSIDE
                    : ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(resources.getDrawable(R.drawable.placeholder_landscape),
                    ScalingUtils.ScaleType.CENTER_CROP);
            if (cardMode == 4) {
                // This replaces the landscape placeholder set just above with the default avatar.
                // When enabled, the content id then overwrites the description built earlier,
                // including any prefix.
                hierarchy.setPlaceholderImage(R.drawable.default_avatar);
                if (AppManager.models.getDownloadQueue().isEnabled()) {
                    cardView.setContentDescription(contentData.id);
                }
            }

            FrescoImage.Builder builder = new FrescoImage.Builder(imageView);
            // Only non-channel, non-recording items outside modes 1, 6 and 7 search the preferred
            // types; the rest load the thumbnail.
            if (cardMode != 1 && cardMode != 6 && cardMode != 7 && !isChannel && !isRecording) {
                // Take the first image whose type is in the preferred order
                String[] preferredTypes = imageView.getResources().getStringArray(R.array.shows_image_type_pref);
                List<ImageData> images = imageSource.getImages();
                ImageData preferredImage = null;
                // The array's order decides priority: the first listed type that the item actually
                // has is used, and later types are not checked.
                for (String imageType : preferredTypes) {
                    preferredImage = ContentDataFactory.findImageByType(imageType, images);
                    if (preferredImage != null) {
                        break;
                    }
                }
                if (preferredImage != null) {
                    builder.sourceImage(preferredImage);
                } else {
                    // If no preferred type matches, the builder is given the whole item to pick
                    // from.
                    builder.sourceContent(imageSource);
                }
            } else {
                // source returns a builder, which replaces the local one before sizes and listener
                // are set.
                builder = builder.source(imageSource, "thumbnail", true);
            }

            int imageWidthRes;
            int imageHeightRes;
            // Mode 4 falls to the default tile image size here, even though its view uses the
            // avatar dimensions.
            if (isChannel) {
                imageWidthRes = R.integer.tv_channel_tile_image_width;
                imageHeightRes = R.integer.tv_channel_tile_image_height;
            } else if (cardMode == 3) {
                imageWidthRes = R.integer.tv_tile_small_image_width;
                imageHeightRes = R.integer.tv_tile_small_image_height;
            } else if (cardMode == 7) {
                imageWidthRes = R.integer.tv_card_horizontal_image_width;
                imageHeightRes = R.integer.tv_card_horizontal_image_height;
            } else {
                imageWidthRes = R.integer.tv_tile_image_width;
                imageHeightRes = R.integer.tv_tile_image_height;
            }
            builder.setSizeResources(imageWidthRes, imageHeightRes);
            builder.listener = placeholderListener;
            // Loading comes last so the size and listener are already in place.
            builder.load();
        }

        // Intercept key events on the card when a key handler is set
        if (keyHandler != null) {
            CardKeyListener listener = new CardKeyListener(this, contentData,
                    cardView);
            cardView.setKeyEventInterceptor(new KeyInterceptor(keyHandler, contentData, listener));
        }
    }

    /**
     * Badge cleanup happens on detach, not here.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Binds the badge subscription for the holder's content.
     */
    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder viewHolder) {
        // Relies on the item stored during bind; if attach happened before any bind, the
        // subscription would receive null.
        CardViewHolder holder = (CardViewHolder) viewHolder;
        bindBadgeSubscription(holder.contentData, (DraweeCardView) holder.view);
    }

    /**
     * Cancels the view's animations and releases the badge subscription.
     */
    @Override
    public void onViewDetachedFromWindow(Presenter.ViewHolder viewHolder) {
        // Running animations are cancelled so a recycled card does not carry them into its next
        // use.
        Presenter.cancelAnimationsRecursive(viewHolder.view);
        BadgeView badgeView = ((DraweeCardView) viewHolder.view).getBadgeView();

        // The field is null when badges are off or the card was already detached, so it is checked
        // before unsubscribing.
        if (badgeView.badgeUpdateSubscription != null) {
            badgeView.badgeUpdateSubscription.unsubscribe();
        }

        // Clearing the reference makes a repeated detach a no-op until the next attach subscribes
        // again.
        badgeView.badgeUpdateSubscription = null;
    }

    /**
     * Bind the subscription of the badge updates to the cardView if that feature is enabled.
     */
    public void bindBadgeSubscription(ContentData contentData, DraweeCardView cardView) {
        // With badges off nothing is subscribed, and detach then finds a null subscription.
        if (showBadges) {
            // The subscription receives the badge view, progress bar, item, showProgress flag and
            // card, and is stored on the badge view so detach can cancel it.
            cardView.getBadgeView().setBadgeUpdateSubscription(itemMapper.subscribeBadgeUpdates(cardView
                            .getBadgeView(),
                    cardView.getPlaybackStatusProgressBar(), contentData, showProgress, cardView));
        }
    }

    /**
     * ViewHolder for the ContentData information stored in the DraweeCardView object.
     */
    public class CardViewHolder extends Presenter.ViewHolder {

        /**
         * Null until the first bind, then replaced on every bind.
         */
        public ContentData contentData;

        public CardViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Called once per view, from onCreateViewHolder, so the compact or focus setup lasts for the
     * view's whole lifetime.
     */
    public void setupCardView(DraweeCardView cardView) {
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        if (compact) {
            // Hide the secondary texts and shrink the info area
            cardView.contentTextView.setVisibility(View.GONE);
            cardView.airTimeTextView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = cardView.infoArea.getLayoutParams();
            layoutParams.height = cardView.getResources().getDimensionPixelSize(R.dimen.tv_info_area_height_compact);
            cardView.infoArea.setLayoutParams(layoutParams);
            cardView.isCompact = true;
        } else {
            // Non-compact cards start collapsed, and focus changes are handed to a
            // CardFocusListener built on this card.
            cardView.collapseInfoArea();
            cardView.setOnFocusChangeListener(new CardFocusListener(cardView));
        }
    }


    // -------------------------------------------------

    public boolean showBadges;
    public boolean showProgress;
    public boolean compact;

    // Variables that are set from the card options.
    public int cardStyle;
    /**
     * Values read in the bind: 2 hides details and loads posters, 4 uses avatar sizes, 5 logos, 6
     * episode titles, 7 removes the info area; 0 loads posters only when one exists.
     */
    public int cardMode;
    public CardItemMapper itemMapper = new CardItemMapper();
    public CardTextHelper cardTextHelper = new CardTextHelper();
    /**
     * Null turns off key interception for cards bound afterwards.
     */
    public KeyHandler keyHandler;

    /**
     * Constructs the ContentCardPresenter from its card options.
     */
    public ContentCardPresenter(CardOptions options) {
        // Options are copied once; the fields stay public and may be changed later, and the new
        // values take effect at the next bind or view creation.
        this.cardMode = options.cardMode;
        this.cardStyle = options.cardStyle;
        this.keyHandler = options.keyHandler;
        this.showBadges = options.showBadges;
        this.showProgress = options.showProgress;
        this.compact = options.compact;
    }


}

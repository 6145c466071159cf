/*
 * Turns a section's key and URL into a ContentSourceHolder, which pairs a content data source with
 * the request to run on it. resolve dispatches on the form of the URL. An app: URI goes to
 * findSource, while popular.json, search.json and shared.json URLs build recommendation or
 * full-search requests from their query strings. findSource maps each known name to a small
 * integer, then to a ChannelRouter data source and a request built from the name and query. When
 * no specific request is built, the source's default request is used; unknown names and URLs give
 * null.
 */
package app.sources.resolver;

import android.net.Uri;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.RecordingRequestType;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.vending.constants.VendingConstants;

import app.common.CollectionUtils;
import player.session.ContentSessionMapper;
import app.sources.ContentSourceHolder;
import app.content.RecommendationRequest;
import app.content.RelatedContentRequest;
import app.content.FullSearchRequest;
import app.content.OfferRequest;
import app.di.AppComponent;
import app.content.loader.SearchUtils;
import app.recents.ChannelRouter;
import common.request.HistoryRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentSourceResolver {
    /**
     * Group 1 is the source name (possessive word characters, possibly empty), and any run of
     * question marks after it is skipped. Group 2 is the rest of the string, or null when nothing
     * follows. For example, "app:offers?status=x" gives "offers" and "status=x".
     */
    public static final Pattern APP_URI_PATTERN = Pattern.compile("app:(\\w*+)\\?*(.+)?");
    /**
     * These are the names findSource accepts; the string switch matches each one exactly, with
     * case significant.
     */
    private static final String AVAILABLE_PACKAGES = "available_packages";
    private static final String LIVE_PROGRAMS = "live_programs";
    private static final String MOVIES_ON_NOW = "movies_on_now";
    private static final String MY_PACKAGES = "my_packages";
    private static final String NEWS_ON_NOW = "news_on_now";
    private static final String NETWORKS = "networks";
    private static final String OFFERS = "offers";
    /**
     * This hyphenated spelling takes the same branch as RECENTLY_RECORDED_ALL.
     */
    private static final String RECENTLY_RECORDED = "recently-recorded";
    private static final String RECENTLY_RECORDED_ALL = "recently_recorded";
    private static final String RECENTLY_RECORDED_MOVIES = "recently_recorded_movies";
    private static final String RECENTLY_RECORDED_SERIES = "recently_recorded_series";
    private static final String RECENTLY_WATCHED = "resume_watching";
    private static final String RECOMMENDATIONS = "recommendations";
    private static final String RECOMMENDED_MOVIES = "recommended_movies";
    private static final String RECOMMENDED_SERIES = "recommended_series";
    private static final String RELATED_TO_MOVIES = "related_to_movies";
    private static final String RELATED_TO_RECENTS = "related_titles";
    private static final String RELATED_TO_SERIES = "related_to_series";
    private static final String SPORTS_ON_NOW = "sports_on_now";
    private static final String VOD = "vod";

    /**
     * Returns null for an unrecognised name. Otherwise it returns a holder whose request is the
     * one a branch built or, if the branch built none, the source's default request. Only the
     * related-titles, recommendations and offers names read the query; the related-movies and
     * related-series names also pass it on. A null name throws NullPointerException from the
     * string switch.
     */
    public final ContentSourceHolder findSource(String name, String query) {
        // c carries the branch index from the first switch to the second. The character literals
        // are just the values 8, 9, 10, 12 and 13, and 65535 marks an unknown name.
        char c;
        ContentDataSource contentDataSource;
        // param stays null in branches that build no request, and that null later selects the
        // default request.
        Object obj = null;
        Object param = null;
        switch (name) {
            case RELATED_TO_RECENTS:
                c = 0;
                break;
            case LIVE_PROGRAMS:
                c = 1;
                break;
            case RECOMMENDATIONS:
                c = 2;
                break;
            case RECENTLY_WATCHED:
                c = 3;
                break;
            case OFFERS:
                c = 4;
                break;
            case RECENTLY_RECORDED_MOVIES:
                c = 5;
                break;
            case RECENTLY_RECORDED_ALL:
                c = 6;
                break;
            case RECENTLY_RECORDED_SERIES:
                c = 7;
                break;
            case RECENTLY_RECORDED:
                c = '\b';
                break;
            case RELATED_TO_MOVIES:
                c = '\t';
                break;
            case RELATED_TO_SERIES:
                c = '\n';
                break;
            case AVAILABLE_PACKAGES:
                c = 11;
                break;
            case MY_PACKAGES:
                c = '\f';
                break;
            case SPORTS_ON_NOW:
                c = '\r';
                break;
            case RECOMMENDED_MOVIES:
                c = 14;
                break;
            case RECOMMENDED_SERIES:
                c = 15;
                break;
            case MOVIES_ON_NOW:
                c = 16;
                break;
            case NETWORKS:
                c = 17;
                break;
            case NEWS_ON_NOW:
                c = 18;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            // Related titles use a RelatedContentRequest built with 3 and the raw query. The
            // related-movies and related-series branches use the same source type with 1 and 2.
            case 0:
                ContentDataSource relatedSource = ChannelRouter.getDataSource(ContentDataSource.Type.RELATED_TO_RECENTS);
                param = new RelatedContentRequest(3, query);
                contentDataSource = relatedSource;
                break;
            // Live, sports on now, movies on now and news on now build no request, so they fall
            // back to getDefaultRequest.
            case 1:
                contentDataSource = ChannelRouter.getDataSource(ContentDataSource.Type.LIVE);
                break;
            case 2:
                ContentDataSource recommendationSource = ChannelRouter.getDataSource(ContentDataSource.Type.PROFILE_RECOMMENDATION);
                RecommendationRequest recommendationRequest = new RecommendationRequest();
                // The query is parsed, with false as the second argument, only when it is
                // non-empty and recommendation queries are enabled. Otherwise the request is left
                // as constructed.
                if (CollectionUtils.isNotEmpty(query) && SearchUtils.isRecommendationQueryEnabled()) {
                    recommendationRequest.parseQuery(query, false);
                }
                contentDataSource = recommendationSource;
                param = recommendationRequest;
                break;
            case 3:
                // vod joins the history filter only when VOD is enabled, the same check
                // AggregatorSection uses to drop VOD tiles.
                List<String> refTypes = ContentSessionMapper.isVodEnabled() ? Arrays.asList(VOD, "recording", "program") : Arrays.asList("recording", "program");
                // The set removes duplicates, so the joined refTypes string follows the set's
                // iteration order, not the list order.
                HashSet refTypeSet = new HashSet();
                HistoryRequest historyRequest = new HistoryRequest();
                historyRequest.category = Constants.RECENTLY_WATCHED_CATEGORY;
                refTypeSet.addAll(refTypes);
                // Only items not marked completed are requested, passed as the string "false",
                // with the count capped at 25.
                historyRequest.completed = Boolean.FALSE.toString();
                historyRequest.count = 25;
                if (!refTypeSet.isEmpty()) {
                    historyRequest.refTypes = CollectionUtils.join(refTypeSet);
                }
                contentDataSource = ChannelRouter.getDataSource(ContentDataSource.Type.RECENTLY_WATCHED);
                param = historyRequest;
                break;
            case 4:
                ContentDataSource offerSource = ChannelRouter.getDataSource(ContentDataSource.Type.OFFER);
                OfferRequest offerRequest = new OfferRequest();
                if (!CollectionUtils.isEmpty(query)) {
                    // Query is "key=value&key=value"; keys without a value are still recorded
                    HashMap params = new HashMap();
                    // Given "status=a&purchase_type=content", each key maps to
                    // CollectionUtils.splitValues of its value. A part such as "a=b=c" keeps only
                    // b. A bare "=" splits to an empty array, and the length check skips it.
                    for (String part : query.split("&")) {
                        String[] pair = part.split("=");
                        if (pair.length > 0) {
                            // A bare key is stored as null only if it is absent, so
                            // "status=x&status" keeps x. A later "status=y" replaces x with y's
                            // values.
                            if (!params.containsKey(pair[0])) {
                                params.put(pair[0], null);
                            }
                            if (pair.length > 1) {
                                params.put(pair[0], CollectionUtils.splitValues(pair[1]));
                            }
                        }
                    }
                    // Only status and purchase_type are copied into the request; other parsed keys
                    // are dropped.
                    if (params.containsKey("status")) {
                        offerRequest.statuses.addAll((List) params.get("status"));
                    }
                    if (params.containsKey("purchase_type")) {
                        offerRequest.purchaseTypes.addAll((List) params.get("purchase_type"));
                    }
                }
                contentDataSource = offerSource;
                param = offerRequest;
                break;
            // The three recently-recorded branches share one source type and differ only in the
            // RecordingRequestType used as the request.
            case 5:
                ContentDataSource moviesRecordingSource = ChannelRouter.getDataSource(ContentDataSource.Type.RECENTLY_RECORDED);
                contentDataSource = moviesRecordingSource;
                param = RecordingRequestType.INDIVIDUAL_MOVIES;
                break;
            // Both recently_recorded and recently-recorded reach this branch.
            case 6:
            case '\b':
                ContentDataSource recordingSource = ChannelRouter.getDataSource(ContentDataSource.Type.RECENTLY_RECORDED);
                contentDataSource = recordingSource;
                param = RecordingRequestType.INDIVIDUAL_ALL;
                break;
            case 7:
                ContentDataSource seriesRecordingSource = ChannelRouter.getDataSource(ContentDataSource.Type.RECENTLY_RECORDED);
                contentDataSource = seriesRecordingSource;
                param = RecordingRequestType.SERIES;
                break;
            // Related movies and related series also set a page size of 16 on the source before it
            // is returned.
            case '\t':
                ContentDataSource relatedMoviesSource = ChannelRouter.getDataSource(ContentDataSource.Type.RELATED_TO_RECENTS);
                relatedMoviesSource.setPageSize(16);
                param = new RelatedContentRequest(1, query);
                contentDataSource = relatedMoviesSource;
                break;
            case '\n':
                ContentDataSource relatedSeriesSource = ChannelRouter.getDataSource(ContentDataSource.Type.RELATED_TO_RECENTS);
                relatedSeriesSource.setPageSize(16);
                param = new RelatedContentRequest(2, query);
                contentDataSource = relatedSeriesSource;
                break;
            // Available packages ask for offers with status MRC_AVAILABLE or TRIAL_AVAILABLE,
            // limited to purchase type content.
            case 11:
                ArrayList availableStates = new ArrayList();
                availableStates.add(VendingConstants.PURCHASE_STATE.MRC_AVAILABLE.name());
                availableStates.add(VendingConstants.PURCHASE_STATE.TRIAL_AVAILABLE.name());
                ContentDataSource packagesSource = ChannelRouter.getDataSource(ContentDataSource.Type.OFFER);
                OfferRequest availableRequest = new OfferRequest();
                availableRequest.statuses.addAll(availableStates);
                availableRequest.purchaseTypes.addAll(Collections.singletonList("content"));
                contentDataSource = packagesSource;
                param = availableRequest;
                break;
            // My packages ask for the six statuses below, with no purchase-type filter, unlike
            // available packages.
            case '\f':
                ArrayList ownedStates = new ArrayList();
                ownedStates.add(VendingConstants.PURCHASE_STATE.FREE.name());
                ownedStates.add(VendingConstants.PURCHASE_STATE.MRC_ACTIVE.name());
                ownedStates.add(VendingConstants.PURCHASE_STATE.MRC_CANCELED.name());
                ownedStates.add(VendingConstants.PURCHASE_STATE.TRIAL_ACTIVE.name());
                ownedStates.add(VendingConstants.PURCHASE_STATE.TRIAL_CANCELED.name());
                ownedStates.add(VendingConstants.PURCHASE_STATE.PREPAID.name());
                ContentDataSource myPackagesSource = ChannelRouter.getDataSource(ContentDataSource.Type.OFFER);
                OfferRequest myPackagesRequest = new OfferRequest();
                myPackagesRequest.statuses.addAll(ownedStates);
                contentDataSource = myPackagesSource;
                param = myPackagesRequest;
                break;
            case '\r':
                contentDataSource = ChannelRouter.getDataSource(ContentDataSource.Type.SPORTS_ON_NOW);
                break;
            // Movie and series recommendations set only recommendation_type and ignore the query.
            case 14:
                ContentDataSource movieRecommendationSource = ChannelRouter.getDataSource(ContentDataSource.Type.PROFILE_RECOMMENDATION);
                RecommendationRequest movieRequest = new RecommendationRequest();
                movieRequest.setParam("recommendation_type", SearchRequest.RecommendationType.MOVIE.getValue());
                param = movieRequest;
                contentDataSource = movieRecommendationSource;
                break;
            case 15:
                ContentDataSource seriesRecommendationSource = ChannelRouter.getDataSource(ContentDataSource.Type.PROFILE_RECOMMENDATION);
                RecommendationRequest seriesRequest = new RecommendationRequest();
                seriesRequest.setParam("recommendation_type", SearchRequest.RecommendationType.SERIES.getValue());
                param = seriesRequest;
                contentDataSource = seriesRecommendationSource;
                break;
            case 16:
                contentDataSource = ChannelRouter.getDataSource(ContentDataSource.Type.MOVIES_ON_NOW);
                break;
            // Networks start from the source's default request, cast it to SearchRequest, and add
            // the PROGRAM and VOD ref types to it. The cast throws if the default request is of
            // another type.
            case 17:
                ContentDataSource networkSource = ChannelRouter.getDataSource(ContentDataSource.Type.NETWORK);
                SearchRequest searchRequest = (SearchRequest) networkSource.getDefaultRequest();
                searchRequest.addRefType(SearchRequest.RefType.PROGRAM);
                searchRequest.addRefType(SearchRequest.RefType.VOD);
                contentDataSource = networkSource;
                param = searchRequest;
                break;
            case 18:
                contentDataSource = ChannelRouter.getDataSource(ContentDataSource.Type.NEWS_ON_NOW);
                break;
            // Reached only when c is 65535, meaning the name matched none of the cases; the null
            // source then makes the method return null.
            default:
                contentDataSource = null;
                break;
        }
        if (contentDataSource == null) {
            return null;
        }
        // A request built by a branch takes precedence; otherwise the source supplies its own
        // default.
        if (param != null) {
            obj = param;
        } else {
            obj = contentDataSource.getDefaultRequest();
        }
        return new ContentSourceHolder(contentDataSource, obj);
    }

    /**
     * Returns null for an empty URL or one of no recognised form. The key is consulted only for
     * app: URIs. The checks run in order, so a URL containing both popular.json? and search.json?
     * is treated as popular.
     */
    public ContentSourceHolder resolve(String key, String url) {
        Object request;
        ContentDataSource source;
        if (CollectionUtils.isEmpty(url)) {
            return null;
        }
        if (CollectionUtils.isNotEmpty(url) && url.startsWith("app:")) {
            // "app:<name>?<query>": try the given key first, then the name from the URI
            Matcher matcher = APP_URI_PATTERN.matcher(url);
            if (!matcher.find()) {
                return null;
            }
            // params becomes null when nothing follows the name in the URI, because group 2 is
            // optional. This pattern always has two groups, so both groupCount checks pass.
            String params = "";
            String group = matcher.groupCount() >= 1 ? matcher.group(1) : params;
            if (matcher.groupCount() >= 2) {
                params = matcher.group(2);
            }
            // A key that names a known source overrides the URI's name, but the URI's query is
            // still passed on. For example, key "offers" with "app:networks?status=x" gives an
            // offers source filtered by status x.
            ContentSourceHolder findSource = findSource(key, params);
            if (findSource != null) {
                return findSource;
            }
            return findSource(group, params);
        } else if (url.contains("popular.json?")) {
            // Only the encoded query after the question mark is parsed, with true as the second
            // argument, and applyDefaults is cleared after parsing.
            String encodedQuery = Uri.parse(url).getEncodedQuery();
            RecommendationRequest recommendationRequest = new RecommendationRequest();
            recommendationRequest.parseQuery(encodedQuery, true);
            recommendationRequest.applyDefaults = false;
            // The region is replaced with the one from getEpgDmaManager only when the URL already
            // carried a region; a URL without one stays without it.
            if (recommendationRequest.hasParam("region")) {
                recommendationRequest.setParam("region", ((AppComponent.RestComponent) AppManager.dependencies).getEpgDmaManager().getRegion());
            }
            request = recommendationRequest;
            source = ChannelRouter.getDataSource(ContentDataSource.Type.POPULARITY_RECOMMENDATION);
        } else if (url.contains("search.json?")) {
            source = ChannelRouter.getDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY);
            FullSearchRequest searchRequest = new FullSearchRequest();
            searchRequest.shared = false;
            // indexOf(63) finds the first '?', which must exist because the URL contains
            // search.json?. The substring keeps the '?', so "x/search.json?q=a" gives "?q=a".
            String substring = url.substring(url.indexOf(63));
            searchRequest.parseQuery(substring, true);
            searchRequest.includeDefaults = false;
            request = searchRequest;
        } else if (url.contains("shared.json?")) {
            // This branch matches search except that shared is true and regions is set to the
            // current region after parsing.
            source = ChannelRouter.getDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY);
            FullSearchRequest sharedRequest = new FullSearchRequest();
            sharedRequest.shared = true;
            String sharedQuery = url.substring(url.indexOf(63));
            sharedRequest.parseQuery(sharedQuery, true);
            sharedRequest.setParam("regions", ((AppComponent.RestComponent) AppManager.dependencies).getEpgDmaManager().getRegion());
            sharedRequest.includeDefaults = false;
            request = sharedRequest;
        } else {
            // Any other URL leaves the source null, so resolve returns null.
            request = null;
            source = null;
        }
        if (source == null) {
            return null;
        }
        if (request == null) {
            request = source.getDefaultRequest();
        }
        return new ContentSourceHolder(source, request);
    }
}

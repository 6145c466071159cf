package com.symerex.client.connect.core.search;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider;
import com.symerex.client.rest.data.Profile;

import java.util.ArrayList;
import java.util.List;

import app.content.loader.ParentalFilterCache;
import app.content.loader.PreferenceStore;
import app.recents.di.search.SearchDependencies;
import rx.Observable;
import rx.Subscription;

/**
 * Runs a keyword search: one request per {@link SearchType}, merged into the results the
 * {@link Callback} gets on the main thread. The keyword joins the active profile's recent keywords.
 */
public class SearchModel {

    public static final int MAX_RESULTS = 50;

    /** Told how a search goes. */
    public interface Callback {
        void onSearchStarted();

        void onResultsLoaded(List<SearchResult> results);

        void onSuggestionsLoaded(List<String> suggestions);

        void onError(Throwable throwable);
    }

    /**
     * The groups of results. The order of declaration decides how a results screen shows a group:
     * titles as text, series and movies as posters, programs as a list.
     */
    public enum SearchType {
        TITLES("search_results_titles", null),
        SERIES("search_results_series", SearchRequest.RefType.SERIES),
        MOVIES("search_results_movies", SearchRequest.RefType.VOD),
        PROGRAMS("search_results_programs", SearchRequest.RefType.PROGRAM);

        private final String titleKey;
        public final SearchRequest.RefType refType;

        SearchType(String titleKey, SearchRequest.RefType refType) {
            this.titleKey = titleKey;
            this.refType = refType;
        }

        /** The dictionary key of the group's title. */
        public String getTitleKey() {
            return titleKey;
        }
    }

    /** The results of one group. */
    public static class SearchResult {
        public final SearchType type;
        public final List<ContentData> contents;

        public SearchResult(SearchType type, List<ContentData> contents) {
            this.type = type;
            this.contents = contents != null ? contents : new ArrayList<>();
        }
    }

    public final Callback callback;
    public final ProfileManager profileManager;
    public final SearchDependencies dependencies;
    public Subscription subscription;

    public SearchModel(Callback callback, ProfileManager profileManager, SearchDependencies dependencies) {
        this.callback = callback;
        this.profileManager = profileManager;
        this.dependencies = dependencies;
    }

    /** Searches the keyword; a search still running is dropped. */
    @SuppressWarnings("unchecked")
    public void search(String keyword) {
        cancel();
        recentKeywords().add(keyword);
        callback.onSearchStarted();
        ContentDataSource source = dependencies.getSearchSource();
        List<Observable<SearchResult>> searches = new ArrayList<>();
        for (SearchType type : SearchType.values()) {
            SearchRequest request = new SearchRequest();
            request.setQuery(keyword);
            if (type.refType != null) {
                request.addRefType(type.refType);
            }
            request.setRange(0, MAX_RESULTS);
            ParentalFilterCache.applyTimezone(request);
            ParentalFilterCache.applyChildProtection(request);
            Observable<ContentData> found = source.fetch(request);
            searches.add(found.toList().map(contents -> new SearchResult(type, contents)));
        }
        subscription = Observable.merge(searches)
                .toList()
                .subscribeOn(dependencies.getWorkScheduler())
                .observeOn(dependencies.getResultScheduler())
                .subscribe(callback::onResultsLoaded, callback::onError);
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private SuggestionProvider.RecentKeywords recentKeywords() {
        Profile profile = profileManager.getActiveProfile();
        return new SuggestionProvider.RecentKeywords(PreferenceStore.getInstance().prefs,
                profile != null ? profile.profile_id : null);
    }
}

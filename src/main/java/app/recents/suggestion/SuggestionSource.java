package app.recents.suggestion;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider;
import com.symerex.client.rest.data.Profile;

import java.util.List;

import app.content.loader.PreferenceStore;
import app.recents.ChannelRouter;
import rx.Observable;

/**
 * Search suggestions for a keyword (the titles of the content it finds) and the recent keywords of
 * the active profile. Without a source of its own it searches the full-search source.
 */
public class SuggestionSource {

    public final ProfileManager profileManager;
    public final PreferenceStore preferenceStore;
    public final ContentDataSource searchSource;

    public SuggestionSource(ProfileManager profileManager, PreferenceStore preferenceStore,
                            ContentDataSource searchSource) {
        this.profileManager = profileManager;
        this.preferenceStore = preferenceStore;
        this.searchSource = searchSource;
    }

    /** The distinct titles found for the request, in the order of the results. */
    @SuppressWarnings("unchecked")
    public Observable<List<String>> search(SearchRequest request) {
        ContentDataSource source = searchSource != null
                ? searchSource : ChannelRouter.getDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY);
        Observable<ContentData> results = source.fetch(request);
        return results
                .map(ContentData::getTitle)
                .filter(title -> title != null && !title.isEmpty())
                .distinct()
                .toList();
    }

    /** The recent keywords of the active profile. */
    public SuggestionProvider.RecentKeywords recentKeywords() {
        Profile profile = profileManager.getActiveProfile();
        return new SuggestionProvider.RecentKeywords(preferenceStore.prefs, profile != null ? profile.profile_id : null);
    }
}

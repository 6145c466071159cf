package com.symerex.client.connect.core.search.suggestion;

import android.content.SharedPreferences;

import com.symerex.client.connect.core.ondemand.SearchRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.recents.suggestion.SuggestionSource;

/**
 * What the search box offers: the recent keywords of the profile while it is empty, and the
 * suggestions of {@link #source} for the typed keyword, searched with {@link #request}.
 */
public class SuggestionProvider {

    /** Where the offered entries come from; the clear-history button shows only for RECENT. */
    public enum Type {
        RECENT,
        SUGGESTION
    }

    public final SearchRequest request;
    public final SuggestionSource source;
    public final RecentKeywords recentKeywords;

    public SuggestionProvider(SearchRequest request, SuggestionSource source) {
        this.request = request;
        this.source = source;
        this.recentKeywords = source.recentKeywords();
    }

    /**
     * The keywords searched on this device by one profile, newest first, kept in the shared
     * preferences.
     */
    public static class RecentKeywords {

        public static final int MAX_KEYWORDS = 10;

        private final SharedPreferences preferences;
        private final String key;

        public RecentKeywords(SharedPreferences preferences, String profileId) {
            this.preferences = preferences;
            this.key = "recent_search_keywords_" + (profileId != null ? profileId : "");
        }

        public List<String> getKeywords() {
            List<String> keywords = new ArrayList<>();
            String stored = preferences.getString(key, null);
            if (stored == null) {
                return keywords;
            }
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    keywords.add(array.getString(i));
                }
            } catch (JSONException e) {
                // A damaged entry counts as no history.
                keywords.clear();
            }
            return keywords;
        }

        /** Puts the keyword first; an earlier search for it moves up, and the oldest drop out. */
        public void add(String keyword) {
            if (keyword == null || keyword.trim().isEmpty()) {
                return;
            }
            String trimmed = keyword.trim();
            List<String> keywords = getKeywords();
            for (int i = keywords.size() - 1; i >= 0; i--) {
                if (keywords.get(i).equalsIgnoreCase(trimmed)) {
                    keywords.remove(i);
                }
            }
            keywords.add(0, trimmed);
            while (keywords.size() > MAX_KEYWORDS) {
                keywords.remove(keywords.size() - 1);
            }
            preferences.edit().putString(key, new JSONArray(keywords).toString()).apply();
        }

        public void clear() {
            preferences.edit().remove(key).apply();
        }
    }
}

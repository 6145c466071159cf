/*
 * Builds the search screen in code: a single-line search box above a container that holds either a
 * suggestions fragment or a results fragment, swapped in under fixed tags. Typing in the box
 * routes through showSuggestions, while the keyboard's search action, the Enter key, a chosen
 * suggestion or an incoming intent keyword route through search. The settingText flag is shared by
 * the text watcher, search and state restore. It stops text written by code from swapping the
 * results back to suggestions. The intent keyword is read on a fresh start and on each new intent,
 * but not after recreation.
 */
package com.symerex.client.connect.mobile.search;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.mobile.search.result.SearchResultFragment;
import com.symerex.client.connect.mobile.search.suggestion.SuggestionFragment;

import app.ui.flow.FlowActivity;

/**
 * The phone's search screen: a search box over the suggestions (recent keywords while the box is
 * empty) and, once a keyword is searched, its results. It opens from its deep link or a search
 * intent, with the keyword in "q" or the search query.
 */
public class SearchActivity extends FlowActivity implements SuggestionFragment.OnSuggestionSelectedListener {

    /**
     * Argument key that carries the keyword to both the suggestions and the results fragment.
     */
    public static final String SELECTED_KEYWORD = "com.symerex.client.connect.core.SELECTED_KEYWORD";
    /**
     * Tags let showSuggestions find a suggestions fragment already in the container, and check
     * whether a results fragment is there.
     */
    private static final String SUGGESTIONS_TAG = "suggestions";
    private static final String RESULTS_TAG = "results";

    public EditText searchBox;
    /**
     * True only while code, not the user, changes the box text, so the text watcher does not
     * replace the current fragment with suggestions.
     */
    private boolean settingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchBox = new EditText(this);
        // Having an id lets the framework save and restore the typed text across recreation, which
        // is why onRestoreInstanceState raises settingText.
        searchBox.setId(android.R.id.edit);
        searchBox.setHint("Search");
        searchBox.setSingleLine(true);
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        root.addView(searchBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        // Zero height with weight 1 makes the container fill everything below the search box.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only user edits refresh suggestions; an edit made by search or by restore is
                // ignored here.
                if (!settingText) {
                    showSuggestions(s.toString());
                }
            }
        });
        searchBox.setOnEditorActionListener((view, actionId, event) -> {
            // A hardware Enter counts only on key down, so the matching key up does not run a
            // second search; for a plain IME action the event may be null.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                search(searchBox.getText().toString());
                return true;
            }
            return false;
        });

        // After recreation the fragment manager restores the previous fragment itself, so the
        // intent is only read on a fresh start.
        if (savedInstanceState == null) {
            String keyword = keywordOf(getIntent());
            if (keyword.isEmpty()) {
                showSuggestions("");
            } else {
                search(keyword);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring the box text fires afterTextChanged; the flag keeps that from replacing the
        // restored results with suggestions.
        settingText = true;
        super.onRestoreInstanceState(savedInstanceState);
        settingText = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent for later getIntent calls; an empty keyword leaves the current
        // screen as it is.
        setIntent(intent);
        String keyword = keywordOf(intent);
        if (!keyword.isEmpty()) {
            search(keyword);
        }
    }

    /**
     * The SearchManager.QUERY extra wins; otherwise the "q" parameter of the data URI is used, so
     * a URI with q=" news " yields "news", and no keyword yields "". The isHierarchical check
     * matters because getQueryParameter throws on opaque URIs.
     */
    private static String keywordOf(Intent intent) {
        if (intent == null) {
            return "";
        }
        String query = intent.getStringExtra(SearchManager.QUERY);
        Uri data = intent.getData();
        if (query == null && data != null && data.isHierarchical()) {
            query = data.getQueryParameter("q");
        }
        return query != null ? query.trim() : "";
    }

    /** Shows the suggestions for the keyword, or the recent keywords for an empty one. */
    public void showSuggestions(String keyword) {
        // The existing suggestions fragment is reused only while it is added and no results
        // fragment is present; while results are showing, a new suggestions fragment replaces
        // them.
        Fragment current = getSupportFragmentManager().findFragmentByTag(SUGGESTIONS_TAG);
        if (current instanceof SuggestionFragment && current.isAdded()
                && getSupportFragmentManager().findFragmentByTag(RESULTS_TAG) == null) {
            SuggestionFragment suggestions = (SuggestionFragment) current;
            suggestions.keyword = keyword;
            suggestions.loadSuggestions(keyword);
            return;
        }
        SuggestionFragment suggestions = new SuggestionFragment();
        Bundle args = new Bundle();
        args.putString(SELECTED_KEYWORD, keyword);
        suggestions.setArguments(args);
        // The fragment is not added to the back stack, so Back does not step between suggestions
        // and results.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, suggestions, SUGGESTIONS_TAG)
                .commit();
    }

    /** Shows the results of the keyword; an empty keyword is not searched. */
    public void search(String keyword) {
        // Null and blank keywords are dropped, so a search action on an empty box does nothing.
        String trimmed = keyword != null ? keyword.trim() : "";
        if (trimmed.isEmpty()) {
            return;
        }
        // The box is rewritten only when it differs from the trimmed keyword, with the caret
        // placed at the end. For example, a box holding " news " becomes "news" with the caret at
        // 4.
        if (!trimmed.equals(searchBox.getText().toString())) {
            settingText = true;
            searchBox.setText(trimmed);
            searchBox.setSelection(trimmed.length());
            settingText = false;
        }
        // Each search builds a new results fragment, even for the same keyword, so searching again
        // reloads the results.
        SearchResultFragment results = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(SELECTED_KEYWORD, trimmed);
        results.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, results, RESULTS_TAG)
                .commit();
    }

    @Override
    public void onSuggestionSelected(String item) {
        // Going through search puts the chosen suggestion into the box before showing its results.
        search(item);
    }

    @Override
    public String getScreenName() {
        return "Search";
    }
}

/*
 * Lists keyword suggestions, or the recent keywords when the keyword is empty, and hands a tapped
 * entry to the host through OnSuggestionSelectedListener. onActivityCreated builds the adapter
 * over suggestions, a SearchRequest limited to programs, series and VOD, and a SuggestionProvider,
 * then calls loadSuggestions. loadSuggestions runs the lookup on the io scheduler and delivers the
 * result on the main thread to a SuggestionResultAction, which is built with this fragment and the
 * result type. Only one subscription is kept at a time: each new load and onDetach cancel the
 * previous one.
 */
package com.symerex.client.connect.mobile.search.suggestion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider;
import com.symerex.client.connect.mobile.search.SearchActivity;
import com.ncc.tv.platform.R;

import app.common.CollectionUtils;
import app.di.AppComponent;
import app.recents.suggestion.SuggestionSource;
import app.content.loader.PreferenceStore;
import app.content.loader.ParentalFilterCache;
import app.ui.flow.FlowActivity;
import app.ui.flow.BaseAppFragment;
import app.ui.flow.search.suggestion.SuggestionResultAction;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class SuggestionFragment extends BaseAppFragment implements
        AdapterView.OnItemClickListener,
        View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    public OnSuggestionSelectedListener listener;

    /**
     * The adapter is built over this list, so it is changed in place with clear and addAll and
     * then followed by notifyDataSetChanged.
     */
    public List<String> suggestions;
    public ArrayAdapter<String> adapter = null;

    public SuggestionProvider provider;
    public Subscription subscription;

    public Button clearHistoryButton;

    /**
     * Starting as the empty string means that a missing argument leads to the recent keywords
     * rather than a search.
     */
    public String keyword = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suggestion, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FlowActivity activity = (FlowActivity) getActivity();
        View rootView = getView();

        // Setup runs only when both the view and the activity exist; otherwise provider, adapter
        // and the button stay null.
        if (rootView != null && activity != null) {
            // selected keyword
            if (getArguments() != null) {
                keyword = getArguments().getString("com.symerex.client.connect.core.SELECTED_KEYWORD", "");
            }

            // suggestion list
            ListView list = rootView.findViewById(R.id.suggestion_list);

            clearHistoryButton = (Button) rootView.findViewById(R.id.search_clear_history);
            clearHistoryButton.setText(((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore()
                    .getString(R.string.search_clear_history));

            // view data
            suggestions = new ArrayList<>();
            adapter = new ArrayAdapter<>(getActivity(), R.layout.search_suggestions_list,
                    android.R.id.text1,
                    suggestions);

            // set view
            list.setAdapter(adapter);
            clearHistoryButton.setOnClickListener(this);
            list.setOnItemClickListener(this);

            // search request
            SearchRequest searchRequest = new SearchRequest();
            searchRequest.addRefType(SearchRequest.RefType.PROGRAM);
            searchRequest.addRefType(SearchRequest.RefType.SERIES);
            searchRequest.addRefType(SearchRequest.RefType.VOD);
            // setRange receives DEFAULT_VALUE, which is 0, as its first argument.
            searchRequest.setRange(DEFAULT_VALUE, 10);
            ParentalFilterCache.applyTimezone(searchRequest);

            // suggestion data source
            SuggestionSource suggestionSource = new SuggestionSource(
                    ((AppComponent.RestComponent) AppManager.dependencies).getProfileManager(),
                    PreferenceStore.getInstance(),
                    null);

            // suggestion provider
            provider = new SuggestionProvider(searchRequest, suggestionSource);
            loadSuggestions(keyword);
        }
        // The host is cast to SearchActivity and the screen view is logged even when the setup
        // above was skipped.
        SearchActivity activity1 = (SearchActivity) getActivity();
        activity1.logScreenView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnSuggestionSelectedListener, or the cast throws
        // ClassCastException.
        listener = (OnSuggestionSelectedListener) context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so it maps directly to the tapped
        // text.
        String selected = suggestions.get(position);
        if (listener != null) {
            listener.onSuggestionSelected(selected);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_clear_history) {
            if (provider != null) {
                // Clearing the provider's recent keywords and then refreshing with no items
                // empties the list and hides the button.
                provider.recentKeywords.clear();
                showSuggestions(null, SuggestionProvider.Type.RECENT);
            }
        }
    }

    @Override
    public void onDetach() {
        // Cancelling here stops a pending lookup from delivering results after the fragment is
        // detached.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDetach();
    }

    public void loadSuggestions(String keyword) {
        // Cancelling the earlier lookup means that only results for the latest keyword arrive,
        // even when keywords change quickly.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // an empty keyword shows the recent keywords, otherwise suggestions are searched
        Single single;
        // This relies on provider having been set in onActivityCreated.
        if (CollectionUtils.isEmpty(keyword)) {
            List recentKeywords = provider.recentKeywords.getKeywords();
            single = Single.just(recentKeywords);
        } else {
            provider.request.setQuery(keyword);
            // Each collection the source emits is flattened into items, and toList gathers them
            // into one list, so the Single carries a single list even when there are several
            // emissions.
            single = provider.source.search(provider.request).flatMap(Observable::from).toList().toSingle();
        }
        // Work runs on the io scheduler while delivery happens on the main thread, where the
        // adapter and button may be changed.
        Single scheduled = single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The type is decided by the same emptiness test as the branch above, so recent keywords
        // and suggestions are never labelled the wrong way.
        SuggestionProvider.Type type = CollectionUtils.isEmpty(keyword)
                ? SuggestionProvider.Type.RECENT
                : SuggestionProvider.Type.SUGGESTION;
        subscription = scheduled
                .subscribe(new SuggestionResultAction(this, type));
    }

    public final void showSuggestions(List<String> items, SuggestionProvider.Type type) {
        // An empty or missing list clears the entries and hides the button, whatever the type is.
        if (CollectionUtils.isListEmpty(items)) {
            suggestions.clear();
            adapter.notifyDataSetChanged();
            clearHistoryButton.setVisibility(View.GONE);
            return;
        }

        suggestions.clear();
        suggestions.addAll(items);
        adapter.notifyDataSetChanged();

        // This switch goes by the enum position of the type: position 0 shows the clear-history
        // button and position 1 hides it.
        switch (type.ordinal()) {
            case 0:
                clearHistoryButton.setVisibility(View.VISIBLE);
                break;

            case 1:
                clearHistoryButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // When the title equals this constant, suggestions are reloaded for the current keyword.
        if ("com.symerex.mobiconnect.DMA_UPDATE".equals(title)) {
            loadSuggestions(keyword);
        }
    }

    @Override
    public String getScreenName() {
        return "Search/Keyword";
    }


    public interface OnSuggestionSelectedListener {
        void onSuggestionSelected(String item);
    }
}

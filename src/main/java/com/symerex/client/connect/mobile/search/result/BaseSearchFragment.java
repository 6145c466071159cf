/*
 * Shows search results for a keyword passed in the fragment arguments. onActivityCreated builds a
 * SearchModel with this fragment as its callback, connects the result list to an adapter over
 * resultItems, and then starts the search. The model reports back through onSearchStarted,
 * onResultsLoaded and onError. Each result group with contents becomes one section, appended to
 * resultItems with a view model chosen by search type, and the adapter is told of each insertion.
 * The spinner is shown when the search starts and hidden when results arrive or an error is
 * reported.
 */
package com.symerex.client.connect.mobile.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.browse.SearchEvent;
import com.symerex.client.connect.core.search.SearchModel;
import com.ncc.tv.platform.R;

import app.common.CollectionUtils;
import app.recents.feed.section.ContentSection;
import app.recents.feed.section.BaseSection;
import app.logging.Logger2;
import app.recents.di.search.SearchDependencies;
import app.di.AppComponent;
import app.recents.ComponentProvider;
import app.content.loader.DialogHelper;
import app.content.loader.dictionary.Dictionary;
import app.ui.flow.search.result.SearchResultComparator;
import app.ui.flow.BaseAppFragment;
import app.ui.flow.sections.ResultItem;
import app.ui.flow.sections.ResultAdapter;
import app.ui.flow.sections.rows.items.ItemViewModel;
import app.ui.flow.sections.rows.items.types.TextItemModel;
import app.ui.flow.sections.rows.items.types.PosterItemModel;
import app.ui.flow.sections.rows.items.types.ListItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseSearchFragment extends BaseAppFragment implements SearchModel.Callback {
    public static final String TAG = BaseSearchFragment.class.getSimpleName();

    public TextView emptyTextView;

    public LinearLayout emptyLayout;

    public ProgressBar spinner;

    public RecyclerView resultList;

    public ResultAdapter adapter;

    /**
     * The adapter is built over this exact list, so it is final and only appended to; replacing it
     * would leave the adapter showing a stale list.
     */
    public final List<ResultItem> resultItems = new ArrayList<>();


    public String keyword;

    public SearchModel searchModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The model is created before the views are looked up, and this fragment is passed as its
        // callback target.
        searchModel = new SearchModel
                (this,
                        ((AppComponent.RestComponent) AppManager.dependencies).getProfileManager(),
                        new SearchDependencies()
                );

        View root = getView();
        // The ids looked up here belong to fragment_search_result, which onCreateView inflates.
        if (root != null) {
            spinner = (ProgressBar) root.findViewById(R.id.search_result_spinner);
            emptyTextView = (TextView) root.findViewById(R.id.empty_text);
            emptyLayout = (LinearLayout) root.findViewById(R.id.empty);

            resultList = root.findViewById(R.id.search_result_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayout.VERTICAL);
            resultList.setLayoutManager(layoutManager);
        }
        adapter = new ResultAdapter<>(resultItems, getActivity());
        resultList.setAdapter(adapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // If there are no arguments, or the key is absent, keyword keeps its previous value,
            // which starts as null.
            keyword = arguments.getString("com.symerex.client.connect.core.SELECTED_KEYWORD");
        }

        // When CollectionUtils reports the keyword empty, an error is logged and the method
        // returns before the spinner is shown, so no search runs and the list stays empty.
        if (CollectionUtils.isEmpty(keyword)) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Search keyword should not be empty",
                    new Object[0]);
            return;
        }
        // The spinner is made visible before the request so it covers the whole wait.
        spinner.setVisibility(View.VISIBLE);
        searchModel.search(keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onSearchStarted() {
        spinner.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResultsLoaded(List<SearchModel.SearchResult> resultList) {
        // Results that arrive after the fragment has been detached or is being removed are
        // dropped, so no views are touched once the fragment is leaving.
        if (isDetached() || isRemoving()) {
            return;
        }

        // The list passed in is sorted in place, and that order is the order in which the sections
        // are appended.
        Collections.sort(resultList, SearchResultComparator.SORT_ORDER);
        int resultCount = 0;
        // Groups with empty contents are skipped, and resultCount sums the items that are kept;
        // for example, groups of 3, 0 and 2 items give two sections and a count of 5.
        for (SearchModel.SearchResult result : resultList) {
            if (CollectionUtils.isNotEmpty(result.contents)) {
                // The section header is the Dictionary string for the type's title key, shown in
                // upper case.
                String title = Dictionary
                        .getInstance()
                        .getString(result.type.getTitleKey())
                        .toUpperCase();

                BaseSection contentSection = new ContentSection(title, result.contents);
                contentSection.showHeader = true;

                addResultItem(result.type, contentSection);
                resultCount += result.contents.size();
            }
        }

        // A SearchEvent is published only when at least one item was found; otherwise the
        // no-results message for the keyword fills the empty layout.
        if (resultCount > 0) {
            Logger2.getInstance()
                    .eventBus.events.onNext(new SearchEvent(keyword));
        } else {
            String noResultMessage = DialogHelper.noResultsMessage(keyword);
            emptyTextView.setText(noResultMessage);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The spinner is hidden in both branches.
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onSuggestionsLoaded(List<String> suggestions) {

    }

    /**
     * An error only hides the spinner; no empty message is shown, and a detached fragment is left
     * untouched.
     */
    @Override
    public void onError(Throwable throwable) {
        if (!isDetached() && !isRemoving()) {
            spinner.setVisibility(View.GONE);
        }
    }


    private void addResultItem(SearchModel.SearchType type, BaseSection section) {
        // The item limit is read from the client config on every call and applied to whichever
        // view model is chosen.
        final int maxItems = ComponentProvider.getClientConfig().getInt("max_search_items");

        // item view model chosen by the position of the search type
        ItemViewModel itemViewModel = null;
        // The choice rests on the enum position of the type, so reordering the SearchType
        // constants changes which model each type gets: ordinals 1 and 2 get a poster grid, 3 and
        // 4 a list, and 0 text items.
        switch (type.ordinal()) {
            case 1:
            case 2:
                PosterItemModel gridItemModel = new PosterItemModel<>(true);
                gridItemModel.maxItems = maxItems;
                itemViewModel = gridItemModel;
                break;
            case 3:
            case 4:
                ListItemModel listItemModel = new ListItemModel<>();
                listItemModel.maxItems = maxItems;
                itemViewModel = listItemModel;
                break;
            case 0:
                TextItemModel textItemModel = new TextItemModel<>();
                textItemModel.maxItems = maxItems;
                itemViewModel = textItemModel;
                break;
        }

        resultItems.add(new ResultItem(section, itemViewModel));
        // The new item is always the last one, so its position is size minus one; the third
        // section, for example, is reported at position 2.
        adapter.notifyItemInserted(resultItems.size() - 1);
    }
}

/*
 * Search results screen that keeps the base fragment's behavior, logs a screen view through its
 * host (which must be a SearchActivity) after the base setup, and reports "Search/Results" as its
 * name.
 */
package com.symerex.client.connect.mobile.search.result;

import android.os.Bundle;

import com.symerex.client.connect.mobile.search.SearchActivity;

public class SearchResultFragment extends BaseSearchFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SearchActivity searchActivity = (SearchActivity) getActivity();
        searchActivity.logScreenView();
    }


    @Override
    public void onTitleChanged(String title) {
        // nop
    }

    @Override
    public String getScreenName() {
        return "Search/Results";
    }
}

/*
 * Walks the search flow from the main screen. A deep link opens SearchActivity, and typing a
 * keyword fills the suggestion list. A DMA_UPDATE broadcast makes the screen query the keyword
 * again. The IME search action replaces the list with results. An emptied box lists the keyword
 * among the recent searches until the clear button empties them. Suggestions and results arrive
 * asynchronously, so each check waits through Screens.waitFor, and request counts come from
 * StandInRequests.
 */
package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.navigation.ActivityNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: the suggestions shown while typing, the results, then the keyword among the recent ones. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SearchKeywordsTest {

    /**
     * Reads every adapter item as text, not only the rows laid out. It fails if the list view is
     * absent, so callers first check that the list is present wherever it may have been removed.
     */
    private static List<String> suggestions(Activity screen) {
        ListView list = screen.findViewById(R.id.suggestion_list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    @Test
    public void suggestionsWhileTypingResultsThenRecentKeywords() throws Exception {
        StandInRequests.record();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        ActivityNavigator.navigate(main, "tvplatform://app/search");
        SearchActivity search = (SearchActivity) Screens.next(main);

        // typing shows the titles found for the keyword (programmes, series and films)
        search.searchBox.setText("Morning");
        // Suggestions load after the text change, so the check waits until the list is filled.
        assertTrue(Screens.waitFor(search, () -> !suggestions(search).isEmpty()));
        // The titles are sorted before comparing, so only the set of titles is asserted, not their
        // order.
        assertEquals(Arrays.asList("Harbour Morning", "Morning Doodles", "Summit Morning"),
                suggestions(search).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // The clear-history button stays hidden while suggestions for typed text are shown.
        assertEquals(View.GONE, search.findViewById(R.id.search_clear_history).getVisibility());

        // a change of market (DMA) asks for them again
        int asked = StandInRequests.matching("query=Morning&").size();
        LocalBroadcastManager.getInstance(search).sendBroadcast(new android.content.Intent("com.symerex.mobiconnect.DMA_UPDATE"));
        assertTrue(Screens.waitFor(search, () -> StandInRequests.matching("query=Morning&").size() > asked));

        // searching lists the results
        search.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results count as shown once the title is on screen and the suggestion list has left the
        // view tree.
        assertTrue(Screens.waitFor(search, () -> Start.screenText(search).contains("Summit Morning")
                && search.findViewById(R.id.suggestion_list) == null));

        // an empty box lists the keyword among the recent ones, which the clear button empties
        search.searchBox.setText("");
        // The list must come back and hold only the searched keyword.
        assertTrue(Screens.waitFor(search, () -> search.findViewById(R.id.suggestion_list) != null
                && suggestions(search).equals(Arrays.asList("Morning"))));
        View clear = search.findViewById(R.id.search_clear_history);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        Start.idle(search);
        // After clearing, the list is empty and the button is hidden again.
        assertEquals(new ArrayList<String>(), suggestions(search));
        assertEquals(View.GONE, clear.getVisibility());
    }
}

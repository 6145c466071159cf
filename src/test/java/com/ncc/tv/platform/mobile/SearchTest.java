package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider;
import com.symerex.client.connect.mobile.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.content.loader.PreferenceStore;
import app.navigation.ActivityNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: search from its link: no recent keywords at first, suggestions asked for while typing. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SearchTest {

    private static List<String> suggestions(Activity screen) {
        ListView list = screen.findViewById(R.id.suggestion_list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    @Test
    public void searchFromItsLinkAsksForSuggestionsWhileTyping() throws Exception {
        StandInRequests.record();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        ActivityNavigator.navigate(main, "tvplatform://app/search");
        SearchActivity search = (SearchActivity) Screens.next(main);
        assertEquals(new ArrayList<String>(), suggestions(search));

        // typing asks for suggestions
        search.searchBox.setText("tide");
        assertTrue(Screens.waitFor(search, () -> !StandInRequests.matching("query=tide&type=program%2Cseries%2Cvod&offset=0&length=20 -> 200").isEmpty()));
    }
}

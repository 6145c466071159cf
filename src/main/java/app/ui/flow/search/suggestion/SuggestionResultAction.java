/*
 * Receives the single result of one suggestion load for one fragment and one suggestion type. It
 * passes the list, or null on failure, to the fragment's showSuggestions along with that type.
 * Both paths first check that the fragment is still added.
 */
package app.ui.flow.search.suggestion;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider;
import com.symerex.client.connect.mobile.search.suggestion.SuggestionFragment;

import java.util.List;

import app.logging.Logger2;
import rx.SingleSubscriber;

/**
 * Shows loaded suggestions or recent keywords in the suggestion screen; a failed load empties it.
 */
public final class SuggestionResultAction extends SingleSubscriber<List<String>> {

    public final SuggestionFragment fragment;
    public final SuggestionProvider.Type type;

    public SuggestionResultAction(SuggestionFragment fragment, SuggestionProvider.Type type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onSuccess(List<String> items) {
        // The load can finish after the fragment has been removed; the isAdded check drops the
        // result in that case.
        if (fragment.isAdded()) {
            fragment.showSuggestions(items, type);
        }
    }

    @Override
    public void onError(Throwable error) {
        // The error fills the "{}" placeholder and is logged even when the fragment is gone; only
        // the screen update is skipped.
        Logger2.getInstance().log("SuggestionFragment", EventConstants.LogLevel.ERROR,
                "Failed to load suggestions: {}", new Object[]{error});
        if (fragment.isAdded()) {
            fragment.showSuggestions(null, type);
        }
    }
}

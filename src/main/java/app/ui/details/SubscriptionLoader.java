/*
 * Runs on the main thread when the content stream completes, and rebuilds the owner's rows from
 * its data source. Playable episodes come first, then upcoming ones under a subscription-required
 * heading. With playables 3, upcoming 2 and subscriptions enabled, that gives a subscribed section
 * of 3 and a required section of 2. With subscriptions disabled, the 3 rows get an empty title and
 * upcoming episodes are left out.
 */
package app.ui.details;

import com.symerex.client.connect.core.datasources.ContentData;
import com.ncc.tv.platform.R;

import app.common.CollectionUtils;
import app.content.loader.dictionary.Dictionary;
import app.content.loader.ViewUtils;
import app.ondemand.EpisodeListSource;

import java.util.List;

public final class SubscriptionLoader implements rx.functions.Action0 {

    public final BaseContentFragment owner;

    public SubscriptionLoader(final BaseContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        final BaseContentFragment owner = this.owner;
        final EpisodeListSource dataSource = owner.dataSource;
        final List<ContentData> playables = dataSource.playableEpisodes;
        final List<ContentData> unavailables = dataSource.upcomingEpisodes;

        // Clearing first keeps a repeated completion from duplicating rows.
        if (owner.rowsAdapter.size() > 0) {
            owner.rowsAdapter.clear();
        }

        // This stays true when there are no playables, so upcoming episodes are then shown without
        // checking the subscription setting.
        boolean subscriptionAvailable = true;
        final Dictionary dictionary = Dictionary.getInstance();
        if (CollectionUtils.isNotEmpty(playables)) {
            String sourceString = "";
            subscriptionAvailable = ViewUtils.isSubscriptionEnabled();
            // The playable section gets a heading only when an upcoming section follows it.
            if (subscriptionAvailable && CollectionUtils.isNotEmpty(unavailables)) {
                sourceString = dictionary.getString(R.string.subscribed_text);
            }

            owner.addRows(sourceString, "", playables);
        }
        if (CollectionUtils.isNotEmpty(unavailables) && subscriptionAvailable) {
            owner.addRows(
                    dictionary.getString(R.string.subscription_required_text),
                    dictionary.getString(R.string.subscription_required_subtitle),
                    unavailables);
        }
    }
}

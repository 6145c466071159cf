/*
 * Static helpers for the EPG screen. They map a layout hint to a view type ID, find content in a
 * row's adapter and turn off shadows on row and grid presenters. They also drive a clock label
 * every 10 seconds, using ClockTextUpdater for ticks and ClockErrorLogger for errors.
 */
package app.epg;

import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.content.loader.DialogHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

public class EpgUtils extends DialogHelper {
    public static final String TAG = "m";

    /**
     * Give the view type for given layout. Modify this method if more content row layouts
     * are available.
     *
     * @param layout The layout hint.
     * @return The view type ID.
     */
    public static int layoutToViewType(String layout) {
        // Unknown hints fall back to 0; for example "poster_grid" gives 2. A null layout throws
        // NullPointerException, as any switch on a null String does.
        switch (layout) {
            case "card_horizontal":
                return 7;
            case "poster_horizontal":
            case "poster_brief":
            case "poster_grid":
                return 2;
            case "small_landscape_list":
                return 3;
            case "logo_grid":
            case "logo_horizontal":
            case "logo_brief":
                return 5;
            case "landscape_grid":
            case "landscape_brief":
            case "landscape_horizontal":
            case "landscape_horizontal_snap":
                return 1;
            case "full_bleed":
                return 8;
            default:
                return 0;
        }
    }

    public static int indexOfContent(ContentData data, ListRow topShelf) {
        // Returns -1 both when no row is given and when the content is not in it; the row's
        // adapter must be an ArrayObjectAdapter or the cast fails.
        return topShelf != null ? ((ArrayObjectAdapter) topShelf.getAdapter()).indexOf(data) : -1;
    }

    /**
     * Only presenters returned by getPresenters are changed. The same selector is returned, null
     * included, so the call can be chained.
     */
    public static PresenterSelector disableItemAnimations(PresenterSelector vh) {
        if (vh != null) {
            Presenter[] presenters = vh.getPresenters();
            for (Presenter presenter : presenters) {
                disableItemAnimation(presenter);
            }
        }

        return vh;
    }

    public static Presenter disableItemAnimation(Presenter presenter) {
        // Only ListRowPresenter and VerticalGridPresenter get their shadows turned off; any other
        // presenter is returned unchanged.
        if (presenter instanceof ListRowPresenter) {
            ((ListRowPresenter) presenter).setShadowEnabled(false);
        } else if (presenter instanceof VerticalGridPresenter) {
            ((VerticalGridPresenter) presenter).setShadowEnabled(false);
        }

        return presenter;
    }

    /**
     * Updates the given clock view every 10 seconds, starting at once.
     * @param clock TextView that will be updated with clock timestamps.
     * @return Subscription to started clock updates.
     */
    public static Subscription startClockUpdates(TextView clock) {
        // The interval ticks off the main thread, and observeOn moves the view update onto it. The
        // caller must unsubscribe the returned Subscription to stop the updates.
        return Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClockTextUpdater(clock), ClockErrorLogger.INSTANCE);
    }
}

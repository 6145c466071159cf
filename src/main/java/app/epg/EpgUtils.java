package app.epg;

import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.content.loader.DialogHelper;

import java.util.concurrent.TimeUnit;

import l0.h0_2;
import l0.u;

import y.n.h.b0_2;
import y.n.h.c0_2;
import y.n.h.g1;
import y.n.h.m0_2;
import y.n.h.n0;

public class EpgUtils extends DialogHelper {
    /**
     * Shared log tag; ClockErrorLogger writes under it.
     */
    public static final String TAG = "m";

    /**
     * Give the view type for given layout. Modify this method if more content row layouts
     * are available.
     *
     * @param layout The layout hint.
     * @return The view type ID.
     */
    public static int layoutToViewType(String layout) {
        // A null layout throws NullPointerException from the string switch.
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
                // Unknown layout hints fall back to view type 0.
                return 0;
        }
    }

    public static int indexOfContent(ContentData data, b0_2 topShelf) {
        // Returns -1 both for a null shelf and for content not in the shelf.
        return topShelf != null ? ((y.n.h.b) topShelf.c).c_3.indexOf(data) : -1;
    }

    /**
     * A null holder is returned unchanged.
     */
    public static n0 disableItemAnimations(n0 vh) {
        if (vh != null) {
            m0_2[] presenters = vh.b();
            for (m0_2 presenter : presenters) {
                disableItemAnimation(presenter);
            }
        }

        return vh;
    }

    public static m0_2 disableItemAnimation(m0_2 presenter) {
        // Presenters of other types are left untouched.
        if (presenter instanceof c0_2) {
            ((c0_2) presenter).h = false;
        } else if (presenter instanceof g1) {
            ((g1) presenter).e_4 = false;
        }

        return presenter;
    }

    /**
     * Updates the given clock view every 10 seconds, starting at once.
     * @param clock TextView that will be updated with clock timestamps.
     * @return Subscription to started clock updates.
     */
    public static h0_2 startClockUpdates(TextView clock) {
        // The first tick fires at once, then every 10 s. Unsubscribe the returned subscription to
        // stop updates.
        return u.z(0L, 10L, TimeUnit.SECONDS)
                .F(l0.i0.b.a.a())
                .N(new ClockTextUpdater(clock), ClockErrorLogger.INSTANCE);
    }
}

package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.symerex.client.connect.core.device.DeviceUtils;
import android.text.TextUtils;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.datasources.ContentData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.PlaybackStateListener;
import app.tv.details.filter.InlineModulePresenter;
import app.tv.navigation.Navigator;
import app.ui.modules.InlineInfoModule;
import app.ui.modules.ModuleCallbacks;
import kotlin.Triple;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Small helpers on strings, collections and arrays used all over the app, with a few builders the
 * TV screens share (inline info modules, list rows).
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    // region emptiness

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    /** True when the array has at least one element and none of them is null. */
    public static boolean isNotEmpty(Object[] a) {
        if (isEmpty(a)) {
            return false;
        }
        for (Object o : a) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isNotNullOrEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isMissing(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return isNotBlank(s);
    }

    public static boolean hasItems(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean hasElements(Collection<?> c) {
        return !isEmpty(c);
    }

    /** Whether a freshly loaded list has anything to apply. */
    public static boolean hasChanges(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyList(List<?> list) {
        return isEmpty(list);
    }

    public static boolean allNotNull(Object... values) {
        if (values == null) {
            return false;
        }
        for (Object o : values) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean allNotEmpty(CharSequence... values) {
        if (values == null || values.length == 0) {
            return false;
        }
        for (CharSequence s : values) {
            if (isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    // endregion

    // region joining and splitting

    /** Joins the values with commas: "a,b,c". Null or empty gives "". */
    public static String join(Collection<?> values) {
        if (isEmpty(values)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : values) {
            if (o == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /** Joins the non-empty parts with single spaces, as spoken descriptions are built. */
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object o : parts) {
                if (o == null) {
                    continue;
                }
                String s = o.toString();
                if (s.isEmpty()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /** Joins every value, empty ones included, with commas. */
    public static String joinAll(Collection<?> values) {
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object o : values) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(o == null ? "" : o);
        }
        return sb.toString();
    }

    /** The values sorted, then joined with commas. */
    public static String joinSorted(Collection<String> values) {
        if (isEmpty(values)) {
            return "";
        }
        List<String> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        return join(sorted);
    }

    /** Splits a comma separated string into its trimmed, non-empty parts. */
    public static List<String> splitToList(String value) {
        List<String> list = new ArrayList<>();
        if (isEmpty(value)) {
            return list;
        }
        for (String part : value.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }

    public static List<String> split(String value) {
        return splitToList(value);
    }

    /** The values of one query parameter ("a,b" gives [a, b]). */
    public static List<String> splitValues(String value) {
        return splitToList(value);
    }

    public static <T> List<T> toList(Collection<? extends T> values) {
        return values == null ? new ArrayList<T>() : new ArrayList<T>(values);
    }

    public static <T> List<T> toList(Triple<? extends T, ? extends T, ? extends T> triple) {
        return new ArrayList<T>(Arrays.asList(triple.getFirst(), triple.getSecond(), triple.getThird()));
    }

    // endregion

    // region numbers and text

    public static boolean isNumeric(String value) {
        if (isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int parseInt(String value, int defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int compareValues(long a, long b) {
        return Long.compare(a, b);
    }

    /** "movies" when the categories name movies, otherwise "tv". */
    public static String normalizeCategory(List<String> categories) {
        if (categories != null) {
            for (String c : categories) {
                if ("movies".equalsIgnoreCase(c) || "movie".equalsIgnoreCase(c)) {
                    return "movies";
                }
            }
        }
        return "tv";
    }

    /** A card's spoken description: title, detail and air time, the empty ones left out. */
    public static String buildDescription(CharSequence title, CharSequence detail, CharSequence airTime) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence part : new CharSequence[]{title, detail, airTime}) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static String stackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String stackTraceOf(Throwable throwable) {
        return stackTrace(throwable);
    }

    public static String getStackTraceString(Throwable throwable) {
        return stackTrace(throwable);
    }

    /** The device's Android id (a hex string). */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    // endregion

    // region content

    /** Whether the item is a movie: by its content type, else by its categories. */
    public static boolean isMovie(ContentData content) {
        if (content == null) {
            return false;
        }
        if (content.contentType != null) {
            return content.contentType == ContentData.ContentType.MOVIE;
        }
        List<String> categories = content.getCategories();
        return categories != null && "movies".equals(normalizeCategory(categories));
    }

    // endregion

    // region builders

    /** A coroutine scope on the main thread for work tied to a screen. */
    public static CoroutineScope createScope() {
        return CoroutineScopeKt.MainScope();
    }

    /** A leanback row of the items, shown with the presenter. */
    public static ListRow toListRow(List<?> items, Presenter presenter) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
        if (items != null) {
            adapter.addAll(0, items);
        }
        // the row class the details screens give their related-rows presenter
        return new app.tv.cards.ContentRowPresenter(null, adapter);
    }

    /**
     * The inline info module of a TV screen. The navigator and the playback listener may come in
     * either order: each is taken from the argument that is of its type.
     */
    @SuppressWarnings("unchecked")
    public static InlineInfoModule createInlineInfoModule(Object first, Object second, ModuleCallbacks callbacks) {
        Navigator navigator = first instanceof Navigator ? (Navigator) first : (Navigator) second;
        PlaybackStateListener listener = second instanceof PlaybackStateListener
                ? (PlaybackStateListener) second : (PlaybackStateListener) first;
        // the page's callbacks hear the panel's details action (ModuleCallbackAdapter)
        return new InlineInfoModule(new app.ui.modules.ModuleCallbackAdapter((app.mainmenu.PlaybackSession) navigator, listener, callbacks), callbacks, callbacks);
    }

    public static InlineInfoModule createInlineModule(Object first, Object second, ModuleCallbacks callbacks) {
        return createInlineInfoModule(first, second, callbacks);
    }

    // endregion
}

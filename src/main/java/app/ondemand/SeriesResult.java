package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * What a series lookup found: the items of the series itself, and other items found with them.
 */
public class SeriesResult {

    public final List<ContentData> series;
    public final List<ContentData> others;

    public SeriesResult(List<ContentData> series, List<ContentData> others) {
        this.series = series != null ? series : new ArrayList<>();
        this.others = others != null ? others : new ArrayList<>();
    }
}

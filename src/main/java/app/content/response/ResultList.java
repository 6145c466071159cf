package app.content.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of results of a content lookup: its items, and whether another page follows.
 */
public class ResultList<T> {

    public List<T> items = new ArrayList<>();
    public boolean hasMore;

    public ResultList() {
    }

    public ResultList(List<T> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }
}

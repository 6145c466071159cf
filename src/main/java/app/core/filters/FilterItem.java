package app.core.filters;

/**
 * One choice of a browse grid's filter row: a rating or a genre. A null value means "all".
 */
public class FilterItem {
    public static final int TYPE_RATING = 0;
    public static final int TYPE_GENRE = 1;

    public final int type;
    public final String title;
    public final String value;

    public FilterItem(int type, String title, String value) {
        this.type = type;
        this.title = title;
        this.value = value;
    }

    public boolean isRating() {
        return type == TYPE_RATING;
    }

    @Override
    public String toString() {
        return title;
    }
}

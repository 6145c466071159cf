/*
 * Gson type token that keeps the generic type ArrayList<FilterCategory>, so a JSON list can be
 * read back with its element type.
 */
package app.content.loader;

import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.filters.FilterCategory;

import java.util.ArrayList;

public class FilterCategoryListType extends TypeToken<ArrayList<FilterCategory>> {
    public FilterCategoryListType(ParentalFilterCache parentalFilterCache) {
    }
}

package com.symerex.client.connect.core.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * The "filter_config" of the client configuration: the ratings and the genres a browse grid can
 * be filtered by.
 */
public class FilterConfig {
    public List<String> ratings = new ArrayList<>();
    public List<String> genres = new ArrayList<>();
}

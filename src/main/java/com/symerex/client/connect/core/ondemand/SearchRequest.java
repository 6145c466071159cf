package com.symerex.client.connect.core.ondemand;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.util.QueryParams;

/**
 * A search of the guide: the query parameters sent to the search service ("query", "type",
 * "series_id", "region" ...) and the kinds of results wanted. {@link #toParams()} gives the
 * parameters of one request, with the kinds in "type" and the range in "offset"/"length".
 */
public class SearchRequest {

    /** The kinds of results a search can ask for. */
    public enum RefType {
        PROGRAM("program"),
        VOD("vod"),
        SERIES("series"),
        CHANNEL("channel");

        private final String value;

        RefType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The kinds of recommendations. */
    public enum RecommendationType {
        MOVIE("movie"),
        SERIES("series");

        private final String value;

        RecommendationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Set<RefType> refTypes = new LinkedHashSet<>();
    /** Whether results come page by page (false: everything in one answer). */
    public boolean paged = true;
    /** Whether the search goes to the node search service rather than the channel search. */
    public boolean useNode = true;
    public int offset;
    public int length = -1;

    public SearchRequest() {
    }

    /** A search with the parameters of a deep link; "type" names the kinds ("vod,program"). */
    public SearchRequest(QueryParams queryParams) {
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.getParams().entrySet()) {
                if ("type".equals(entry.getKey())) {
                    addRefTypes(entry.getValue());
                } else {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void addRefTypes(String csv) {
        if (csv == null) {
            return;
        }
        for (String part : csv.split(",")) {
            for (RefType type : RefType.values()) {
                if (type.value.equalsIgnoreCase(part.trim())) {
                    refTypes.add(type);
                }
            }
        }
    }

    public void setParam(String name, String value) {
        if (value == null) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
    }

    public void addParam(String name, String value) {
        setParam(name, value);
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public boolean hasParam(String name) {
        return params.containsKey(name);
    }

    public void setQuery(String query) {
        setParam("query", query);
    }

    public void setRegion(String region) {
        setParam("region", region);
    }

    /** Results from offset on, at most length of them. */
    public void setRange(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    /**
     * Adds the parameters of a query string ("a=1&b=2", a leading '?' allowed); decode turns
     * %-escapes into their characters.
     */
    public void parseQuery(String query, boolean decode) {
        if (query == null) {
            return;
        }
        String q = query.startsWith("?") ? query.substring(1) : query;
        for (String part : q.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq >= 0 ? part.substring(0, eq) : part;
            String value = eq >= 0 ? part.substring(eq + 1) : "";
            if (decode) {
                name = Uri.decode(name);
                value = Uri.decode(value);
            }
            if ("type".equals(name)) {
                addRefTypes(value);
            } else {
                params.put(name, value);
            }
        }
    }

    public void addRefType(RefType refType) {
        refTypes.add(refType);
    }

    public List<RefType> getRefTypes() {
        return new ArrayList<>(refTypes);
    }

    /** The parameters of the request to send, the kinds in "type". */
    public Map<String, String> toParams() {
        Map<String, String> result = new LinkedHashMap<>(params);
        if (!refTypes.isEmpty()) {
            StringBuilder types = new StringBuilder();
            for (RefType type : refTypes) {
                if (types.length() > 0) {
                    types.append(',');
                }
                types.append(type.value);
            }
            result.put("type", types.toString());
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toParams();
    }
}

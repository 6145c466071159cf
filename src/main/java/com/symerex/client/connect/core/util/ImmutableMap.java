package com.symerex.client.connect.core.util;

import java.util.Collections;
import java.util.Map;

/**
 * Unmodifiable maps of a single entry, as placeholder values are passed to formatted strings.
 */
public final class ImmutableMap {

    private ImmutableMap() {
    }

    public static <K, V> Map<K, V> of(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}

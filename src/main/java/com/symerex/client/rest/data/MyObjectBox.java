package com.symerex.client.rest.data;

import io.objectbox.BoxStoreBuilder;

/**
 * Starting point of the ObjectBox store of this package: a builder that knows its entities
 * ({@link Recording}), as ObjectBox's code generator gives it (here for the in-memory ObjectBox
 * stand-in in stubs/sdk/io/objectbox).
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder();
        builder.entity(Recording_.__INSTANCE);
        return builder;
    }
}

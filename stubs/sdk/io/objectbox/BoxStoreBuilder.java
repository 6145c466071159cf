/*
 * Stand-in (stubs/sdk) for ObjectBox's BoxStoreBuilder (io.objectbox:objectbox-java): builds the
 * in-memory stand-in store, because ObjectBox's native library isn't served for Arm.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

/** Collects the store's entities and name, then builds the store. */
public class BoxStoreBuilder {
    private final List<EntityInfo<?>> entities = new ArrayList<>();
    private String name = "objectbox";

    /** Adds an entity (its generated info) to the store. */
    public BoxStoreBuilder entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
        return this;
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    /** The app's context; the in-memory store needs no files directory from it. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new IllegalArgumentException("Context may not be null");
        }
        return this;
    }

    /** A new, empty store of the added entities. */
    public BoxStore build() {
        return new BoxStore(name, new ArrayList<>(entities));
    }
}

/*
 * Stand-in (stubs/sdk) for ObjectBox's Property (io.objectbox:objectbox-java), for the in-memory
 * stand-in store, because ObjectBox's native library isn't served for Arm.
 */
package io.objectbox;

import java.util.function.Function;

/** A property of an entity that queries compare and order by: its name and how to read it. */
public class Property<T> {
    public final String name;
    private final Function<T, ?> getter;

    public Property(String name, Function<T, ?> getter) {
        this.name = name;
        this.getter = getter;
    }

    /** The property's value in the object. */
    public Object valueOf(T entity) {
        return getter.apply(entity);
    }

    @Override
    public String toString() {
        return name;
    }
}

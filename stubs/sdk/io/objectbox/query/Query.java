/*
 * Stand-in (stubs/sdk) for ObjectBox's Query (io.objectbox:objectbox-java), over the in-memory
 * stand-in store, because ObjectBox's native library isn't served for Arm.
 */
package io.objectbox.query;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import io.objectbox.Box;

/** A built query; each find() reads the box's current objects (by id, then in the query's order). */
public class Query<T> implements Closeable {
    private final Box<T> box;
    private final List<Predicate<T>> conditions;
    private final Comparator<T> order;

    Query(Box<T> box, List<Predicate<T>> conditions, Comparator<T> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    /** All objects that meet the conditions. */
    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            if (conditions.stream().allMatch(condition -> condition.test(entity))) {
                found.add(entity);
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return found;
    }

    /** Up to limit of the objects that meet the conditions, skipping the first offset. */
    public List<T> find(long offset, long limit) {
        List<T> found = find();
        int from = (int) Math.min(offset, found.size());
        int to = (int) Math.min(from + limit, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    @Override
    public void close() {
    }
}

/*
 * Stand-in (stubs/sdk) for ObjectBox's QueryBuilder (io.objectbox:objectbox-java), over the
 * in-memory stand-in store, because ObjectBox's native library isn't served for Arm.
 */
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.Property;

/** Conditions (all must hold) and an order, built into a {@link Query} of the box. */
public class QueryBuilder<T> {

    /** Order flag: largest first. */
    public static final int DESCENDING = 1;

    /** How strings compare. */
    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private final Box<T> box;
    private final List<Predicate<T>> conditions = new ArrayList<>();
    private Comparator<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** The string property equals the value. */
    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        conditions.add(entity -> sameString(property.valueOf(entity), value, order));
        return this;
    }

    /** The number property is less than the value. */
    public QueryBuilder<T> less(Property<T> property, long value) {
        conditions.add(entity -> {
            Object actual = property.valueOf(entity);
            return actual instanceof Number && ((Number) actual).longValue() < value;
        });
        return this;
    }

    /** One of the strings of the string-list property equals the value. */
    public QueryBuilder<T> containsElement(Property<T> property, String value, StringOrder order) {
        conditions.add(entity -> {
            Object actual = property.valueOf(entity);
            if (actual instanceof Iterable) {
                for (Object element : (Iterable<?>) actual) {
                    if (sameString(element, value, order)) {
                        return true;
                    }
                }
            }
            return false;
        });
        return this;
    }

    /**
     * Orders the results by the property (flags: 0 ascending, {@link #DESCENDING}); a later call
     * orders the results that this one finds equal. Nulls come first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<T> next = Comparator.comparing(entity -> (Comparable) property.valueOf(entity),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        if ((flags & DESCENDING) != 0) {
            next = next.reversed();
        }
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }

    private static boolean sameString(Object actual, String value, StringOrder order) {
        if (!(actual instanceof String) || value == null) {
            return false;
        }
        return order == StringOrder.CASE_INSENSITIVE ? ((String) actual).equalsIgnoreCase(value) : actual.equals(value);
    }
}

/*
 * Stand-in (stubs/sdk) for ObjectBox's Box (io.objectbox:objectbox-java): kept in memory, because
 * ObjectBox's native library isn't served for Arm. Written from the app's calls.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import io.objectbox.query.QueryBuilder;

/**
 * The objects of one entity class, by id. put() gives an object without an id (0) the next free
 * one and replaces the object of the same id otherwise. The box keeps the objects themselves.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final TreeMap<Long, T> objects = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    /** Puts the object; returns its id. */
    public long put(T entity) {
        synchronized (store) {
            long id = entityInfo.getId(entity);
            if (id == 0L) {
                id = ++lastId;
                entityInfo.setId(entity, id);
            } else {
                lastId = Math.max(lastId, id);
            }
            objects.put(id, entity);
            return id;
        }
    }

    public void put(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    /** All objects, by id. */
    public List<T> getAll() {
        synchronized (store) {
            return new ArrayList<>(objects.values());
        }
    }

    /** Removes the objects (by their ids). */
    public void remove(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                objects.remove(entityInfo.getId(entity));
            }
        }
    }

    public void removeAll() {
        synchronized (store) {
            objects.clear();
        }
    }

    /** A query over the objects of this box. */
    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    Object snapshot() {
        return new TreeMap<>(objects);
    }

    @SuppressWarnings("unchecked")
    void restore(Object snapshot) {
        objects.clear();
        objects.putAll((TreeMap<Long, T>) snapshot);
    }
}

/*
 * Stand-in (stubs/sdk) for ObjectBox's BoxStore (io.objectbox:objectbox-java): kept in memory,
 * because ObjectBox's native library isn't served for Arm. Written from the app's calls.
 */
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/** A store of entity boxes, one box per entity class given to its builder; nothing is written to disk. */
public class BoxStore {
    private final String name;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(String name, Iterable<EntityInfo<?>> entities) {
        this.name = name;
        for (EntityInfo<?> entity : entities) {
            boxes.put(entity.getEntityClass(), newBox(entity));
        }
    }

    private <T> Box<T> newBox(EntityInfo<T> entity) {
        return new Box<>(this, entity);
    }

    /** The box of the entity class; the class must be one of the store's entities. */
    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not an entity of the store " + name);
        }
        return box;
    }

    /**
     * Runs the work as one transaction: other threads' box operations wait until it is done, and
     * when it throws, every box gets back the content it had before.
     */
    public void runInTx(Runnable runnable) {
        synchronized (this) {
            Map<Box<?>, Object> before = new HashMap<>();
            for (Box<?> box : boxes.values()) {
                before.put(box, box.snapshot());
            }
            try {
                runnable.run();
            } catch (RuntimeException | Error e) {
                for (Map.Entry<Box<?>, Object> entry : before.entrySet()) {
                    entry.getKey().restore(entry.getValue());
                }
                throw e;
            }
        }
    }
}

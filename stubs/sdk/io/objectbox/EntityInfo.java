/*
 * Stand-in (stubs/sdk) for ObjectBox's EntityInfo (io.objectbox:objectbox-java), for the in-memory
 * stand-in store, because ObjectBox's native library isn't served for Arm.
 */
package io.objectbox;

/** What the store knows of an entity class: the class and how to read and assign an object's id. */
public interface EntityInfo<T> {

    Class<T> getEntityClass();

    /** The object's id; 0 while it has not been put. */
    long getId(T entity);

    /** Gives the object the id that the store assigned to it. */
    void setId(T entity, long id);
}

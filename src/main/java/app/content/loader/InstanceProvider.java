package app.content.loader;

/**
 * Provides objects of type T.
 */
public interface InstanceProvider<T> {
    /**
     * Callers depend only on this method; how an instance is produced is left to the
     * implementation.
     */
    T get();
}

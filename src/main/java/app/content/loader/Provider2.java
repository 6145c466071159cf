package app.content.loader;

/**
 * Supplies a value when asked, for example the rows fragment an inline panel scrolls.
 */
public interface Provider2<T> {
    T get();
}

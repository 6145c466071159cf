package app.content.loader;

/**
 * Marks receivers of loaded thumbnails.
 */
public interface BitmapCallback {
}

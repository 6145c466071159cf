package app.media;

/**
 * Log tags of the media classes.
 */
public final class MediaTags {
    public static final String URL_MANAGER = "UrlManager";

    private MediaTags() {
    }
}

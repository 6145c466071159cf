package app.marketing.download;

/**
 * Switches of playback from downloaded content. While isDisabled is set, content plays without the
 * online user and entitlement checks.
 */
public final class DownloadFlags {
    public static boolean isDisabled = false;

    private DownloadFlags() {
    }
}

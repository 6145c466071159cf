package app.marketing.playback;

/**
 * Told when playback starts or stops in the shared media session, so a screen can refresh what
 * depends on it (the main menu's tabs and recents).
 */
public interface MediaSessionListener {
    void onRecentsChanged(Boolean playing);
}

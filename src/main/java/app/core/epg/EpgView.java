package app.core.epg;

/**
 * A view that shows the programme guide.
 */
public interface EpgView {
    /** Moves the selection to the channel; with focus, the channel's row also takes focus. */
    void selectChannel(String channelId, boolean focus);

    void scrollToPosition(int position);
}

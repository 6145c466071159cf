package app.channel.entry;

/**
 * What the remote's channel keys do: digits build a channel number, the guide and catch-up keys
 * open those screens, the others open home, search, network series or the content playing.
 */
public interface ChannelInput {
    boolean onDigitEntered(int digit);

    boolean openProgramGuide();

    boolean openCatchUp();

    boolean openNetworkSeries();
}

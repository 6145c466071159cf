package app.core.presenter;

/**
 * The texts of one channel row, from which its spoken description is built.
 */
public class ChannelItemState {
    public String channelNumber = "";
    public String channelName = "";
    public String programTitle = "";
    public String programTime = "";
    public String airingChannel = "";
    public String rating = "";
    public boolean isSubscribed = true;
    public boolean isHomeScreen;
}

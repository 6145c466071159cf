package app.options;

/**
 * The texts shown in a playback option row, from which its spoken description is built.
 */
public class OptionRowInfo {
    public String title = "";
    public String subtitle = "";
    public String airTime = "";
    public String rating = "";
    public String channel = "";
    public String details = "";
}

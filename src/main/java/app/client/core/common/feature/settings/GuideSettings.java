package app.client.core.common.feature.settings;

/**
 * Settings of the guide lookups: {@link #timeSlice} is the span (seconds) of one guide window,
 * also how far back an episode search reaches.
 */
public class GuideSettings {

    public static final long DEFAULT_TIME_SLICE = 4 * 60 * 60;

    private static final GuideSettings INSTANCE = new GuideSettings();

    public long timeSlice = DEFAULT_TIME_SLICE;

    public static GuideSettings getInstance() {
        return INSTANCE;
    }
}

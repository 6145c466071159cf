package app.media.engine.events;

/**
 * An event raised by the media engine besides the usual state changes (for example ad or cue
 * markers), with its name and payload.
 */
public class MediaEvent {
    public final String name;
    public final Object payload;

    public MediaEvent(String name, Object payload) {
        this.name = name;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "MediaEvent(" + name + ", " + payload + ")";
    }
}

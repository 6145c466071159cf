package e.a.a.a.b.inline;

/**
 * Options of an inline info panel: the provider network the content is shown for (and whether
 * content is filtered by it), the stream profile and whether playback starts over.
 */
public class InlineInfoExtras {
    public String providerNetwork;
    public boolean providerFilterEnabled;
    public String streamProfile;
    public boolean startOver;

    public InlineInfoExtras() {
    }

    /** Extras for content shown for the network (or referrer) of that name. */
    public InlineInfoExtras(String providerNetwork) {
        this.providerNetwork = providerNetwork;
    }
}

package e.a.a.a.a.catchup;

/**
 * Completion callback for loads that ChannelPageMapper starts, where no follow-up is needed.
 */
public final class NoOpAction implements rx.functions.Action0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call() {
        // Nothing to do on completion.
    }
}

package app.playback.flow;

import app.parental.ProfileSelectionDialog;
import rx.SingleEmitter;

/**
 * Hands the outcome of the profile selection dialog back to the resolver that asked for it, and
 * to the waiting resolution (true when a profile was picked).
 */
public final class ResolverCallback implements ProfileSelectionDialog.Callback {
    public final PlaybackResolver resolver;
    public final SingleEmitter<Boolean> result;

    public ResolverCallback(PlaybackResolver resolver, SingleEmitter<Boolean> result) {
        this.resolver = resolver;
        this.result = result;
    }

    @Override
    public void onProfileSelected(String profileId) {
        resolver.onProfileSelected(true);
        result.onSuccess(true);
    }

    @Override
    public void onCancelled() {
        resolver.onProfileSelected(false);
        result.onSuccess(false);
    }
}

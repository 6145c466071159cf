/*
 * Shows a profile selection dialog for a pending playback resolution and wires it to a
 * ResolverCallback, which holds the resolver and the Single emitter that must receive the answer.
 */
package app.playback.flow;

import android.app.Activity;
import android.app.Dialog;

import app.parental.ProfileSelectionDialog;
import app.playback.options.DialogManager;
import rx.SingleEmitter;
import rx.functions.Action1;

import java.lang.ref.WeakReference;

public final class DialogShowAction implements Action1 {
    public final Activity activity;
    public final PlaybackResolver resolver;
    public final String title;

    public DialogShowAction(PlaybackResolver resolver, Activity activity, String title) {
        this.resolver = resolver;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void call(Object obj) {
        PlaybackResolver playbackResolver = this.resolver;
        Activity activity = this.activity;
        String str = this.title;
        SingleEmitter resolverResult = (SingleEmitter) obj;
        DialogManager instance = DialogManager.INSTANCE;
        ResolverCallback resolverCallback = new ResolverCallback(playbackResolver, resolverResult);
        // If the manager already shows a dialog, nothing new is shown and the callback is dropped,
        // so the emitter gets no result from this call.
        if (!instance.isShowing()) {
            Dialog dialog = new ProfileSelectionDialog(activity, resolverCallback, str);
            instance.dismiss();
            // Only a weak reference is stored, so the manager does not keep the dialog or its
            // activity alive.
            instance.dialogRef = new WeakReference<>(dialog);
            dialog.show();
        }
    }
}

/*
 * Restarts the owning activity through the app lifecycle whenever the language-changed stream it
 * is subscribed to emits; BaseActivity subscribes it to the settings store's language stream.
 */
package app.recents;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;

public final class LanguageChangeAction implements rx.functions.Action1 {
    public final BaseActivity owner;

    public LanguageChangeAction(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        BaseActivity baseActivity = this.owner;
        // The emitted value is cast to String, so a non-String emission throws ClassCastException
        // before the restart.
        String language = (String) obj;
        AppLifecycle.restartActivity(AppManager.appLifecycle, baseActivity, null, 2);
    }
}

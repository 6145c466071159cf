package app.mobile.session;

import rx.functions.Action1;

/**
 * Reloads the main screen's tabs when the settings dictionary of the session changes.
 */
public final class DictionaryUpdateAction implements Action1<Object> {

    public final SessionController session;

    public DictionaryUpdateAction(SessionController session) {
        this.session = session;
    }

    @Override
    public void call(Object update) {
        if (!session.activity.isFinishing()) {
            session.activity.refreshUI(SessionController.REFRESH_UI);
        }
    }
}

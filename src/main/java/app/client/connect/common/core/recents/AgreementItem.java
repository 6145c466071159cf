package app.client.connect.common.core.recents;

import app.content.loader.dictionary.Dictionary;

/**
 * The content of an agreement screen: its title and text (dictionary keys), its screen name, the
 * document it summarises, and whether the agreement starts out given. The screen's allow and decline
 * buttons report to {@link #listener}.
 */
public class AgreementItem {

    /** Told which button the user pressed. */
    public interface AgreementItemListener {
        void onAccept();

        void onDecline();
    }

    private final boolean initialState;
    private final String titleKey;
    private final String agreementTextKey;
    private final String screenName;
    private final String documentUrl;
    public AgreementItemListener listener;

    public AgreementItem(boolean initialState, String titleKey, String agreementTextKey,
                         String screenName, String documentUrl) {
        this.initialState = initialState;
        this.titleKey = titleKey;
        this.agreementTextKey = agreementTextKey;
        this.screenName = screenName;
        this.documentUrl = documentUrl;
    }

    /** Whether the agreement is given when the screen opens. */
    public boolean getVisible() {
        return initialState;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getAgreementTextKey() {
        return agreementTextKey;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    /** The dictionary the title and text keys are looked up in. */
    public Dictionary getDictionary() {
        return Dictionary.getInstance();
    }
}

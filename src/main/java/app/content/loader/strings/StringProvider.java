package app.content.loader.strings;

import app.content.loader.dictionary.Dictionary;

/**
 * Gives screen texts by resource id, taken from the app's localized dictionary.
 */
public final class StringProvider {
    private static final StringProvider INSTANCE = new StringProvider();

    public static StringProvider getInstance() {
        return INSTANCE;
    }

    public String getString(int resId) {
        return Dictionary.getInstance().getString(resId);
    }
}

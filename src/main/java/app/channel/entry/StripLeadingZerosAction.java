/*
 * Debounce handler that removes leading zeros from the typed number before tuning, so "0042"
 * becomes "42". An all-zero entry such as "000" is passed on as an empty string.
 */
package app.channel.entry;

import rx.functions.Action1;

public final class StripLeadingZerosAction implements Action1 {
    public final ChannelNumberPresenter presenter;

    public StripLeadingZerosAction(ChannelNumberPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        ChannelNumberPresenter presenter = this.presenter;
        StringBuilder result = new StringBuilder();
        char input_as_array[] = ((String) obj).toCharArray();
        boolean hasContent = false;
        for (char c : input_as_array) {
            // hasContent turns true at the first non-zero digit, and zeros after that are kept, so
            // "0405" becomes "405".
            if (hasContent || c != '0') {
                result.append(c);
                hasContent = true;
            }
        }
        presenter.tuneToChannelNumber(result.toString());
    }
}

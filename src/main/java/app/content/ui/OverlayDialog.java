/*
 * The constructor keeps the texts and the listener and turns off cancelling. onCreate, which the
 * dialog runs when it is first shown, builds the whole view tree in code from those fields: a
 * centred vertical column holding the title, the message and the button. Closing the dialog is
 * left to the listener, since the button's click only reports index 0.
 */
package app.content.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.toast.alert.AlertBase;

/**
 * A full-screen information overlay with one button (the permission explanation): the button goes
 * to the listener with its index 0. It cannot be dismissed with Back or by tapping outside.
 */
public class OverlayDialog extends Dialog {

    public final CharSequence title;
    public final CharSequence message;
    public final CharSequence buttonText;
    public final AlertBase.ButtonListener buttonListener;

    public OverlayDialog(Context context, CharSequence title, CharSequence message,
                         CharSequence buttonText, AlertBase.ButtonListener buttonListener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.buttonListener = buttonListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp converted to pixels and truncated: a density of 1.5 gives 36 px, and a density of
        // 2 gives 48.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        // The single-argument setTextSize takes scaled pixels, so 22 follows the user's font size
        // setting.
        titleView.setTextSize(22);
        root.addView(titleView);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        // The message gets half the padding above and below it, e.g. 24 px each when the padding
        // is 48.
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(v -> {
            // Without a listener the button does nothing, and the dialog stays open.
            if (buttonListener != null) {
                buttonListener.onDialogButtonClicked(0);
            }
        });
        // Explicit WRAP_CONTENT keeps the button as wide as its text; the vertical column's
        // default parameters would stretch it to full width.
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}

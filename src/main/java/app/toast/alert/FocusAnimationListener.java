/*
 * Plays one animation when a view gains focus and another when it loses it. The focused flag makes
 * the focus-out animation play only after a focus gain was seen, so losing focus without a prior
 * gain animates nothing.
 */
package app.toast.alert;

import android.view.View;
import android.view.animation.Animation;

public class FocusAnimationListener implements View.OnFocusChangeListener {

    public boolean focused;
    public final Animation focusInAnimation;
    public final Animation focusOutAnimation;

    public FocusAnimationListener(Animation focusInAnimation, Animation focusOutAnimation) {
        this.focusInAnimation = focusInAnimation;
        this.focusOutAnimation = focusOutAnimation;
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        if (gainFocus) {
            focused = true;
            view.startAnimation(focusInAnimation);
        } else if (focused) {
            focused = false;
            view.startAnimation(focusOutAnimation);
        }
    }
}

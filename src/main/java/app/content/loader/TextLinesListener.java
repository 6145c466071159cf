/*
 * Fresco listener that manages a text view shown beside an image. On submit the text is visible
 * with two lines, and it is hidden once the final image is set. On failure it stays visible with
 * three lines when multiline is set, or two lines otherwise.
 */
package app.content.loader;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;

public class TextLinesListener extends BaseControllerListener {

    private TextView textView;
    private boolean multiline;

    public TextLinesListener(TextView textView, boolean multiline) {
        this.textView = textView;
        this.multiline = multiline;
    }

    /**
     * Only a true flag together with multiline gives three lines; every other combination gives
     * two.
     */
    public void updateLines(boolean isLoaded) {
        if (isLoaded) {
            if (multiline) {
                textView.setLines(3);
            } else {
                textView.setLines(2);
            }
        } else {
            textView.setLines(2);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        updateLines(true);
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        updateLines(false);
        textView.setVisibility(View.VISIBLE);
    }
}

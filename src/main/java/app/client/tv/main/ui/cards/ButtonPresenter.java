/*
 * Draws each action button item of a module page as an inflated Button labelled with the item's
 * display title. A click hands the listener given at construction an open Action carrying that
 * label, together with the item.
 */
package app.client.tv.main.ui.cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;

import app.client.tv.main.ui.cards.actions.ActionClickListener;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;

/**
 * Presents an action button item of a module page; a click is reported as action 2 (open).
 */
public class ButtonPresenter extends Presenter {
    public static final long ACTION_OPEN = 2L;
    public final ActionClickListener listener;

    public ButtonPresenter(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.h5_inline_action, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ContentData data = (ContentData) item;
        // The inflated layout's root must be a Button, or this cast fails.
        Button button = (Button) viewHolder.view;
        String label = data.getDisplayTitle();
        button.setText(label);
        button.setOnClickListener(v -> listener.onActionClicked(new Action(ACTION_OPEN, label), data));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clears the click handler so a recycled view does not keep reporting the item it was last
        // bound to.
        viewHolder.view.setOnClickListener(null);
    }
}

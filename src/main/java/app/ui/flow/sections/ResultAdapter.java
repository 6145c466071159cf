/*
 * A RecyclerView adapter with a single holder type: a vertical LinearLayout for each row. Binding
 * clears that container and rebuilds it from the ResultItem at that position. It adds an optional
 * bold header with the section title, then the view that the item's model builds from the
 * section's items and the held activity.
 */
package app.ui.flow.sections;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each {@link ResultItem} as a row: the section's title (when it shows a header) above the
 * view its item model builds for the section's items.
 */
public class ResultAdapter<T extends ResultItem> extends RecyclerView.Adapter<ResultAdapter.SectionHolder> {

    /**
     * Held by reference, so changes to this list show only after the adapter is notified.
     */
    public final List<T> items;
    public final Activity activity;

    public ResultAdapter(List<T> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Uses RecyclerView.LayoutParams because the container is a direct child of the
        // RecyclerView. The row fills the width and takes its height from its content.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SectionHolder(container);
    }

    /**
     * The item view model is used as a raw type, so passing the section's items is an unchecked
     * call.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(SectionHolder holder, int position) {
        ResultItem item = items.get(position);
        LinearLayout container = holder.container;
        // Holders are reused, so this clears the header and items of whatever row the holder
        // showed before.
        container.removeAllViews();
        if (item.section.showHeader) {
            TextView header = new TextView(container.getContext());
            header.setText(item.section.title);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            // Converts 8 dp to pixels, truncated; at density 2.0 this gives 16 px on every side.
            int padding = (int) (8 * container.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            container.addView(header);
        }
        // A row with no model shows only its header, or nothing when the header is hidden.
        if (item.itemViewModel != null) {
            container.addView(item.itemViewModel.createView(container, item.section.getItems(), activity));
        }
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;

        public SectionHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }
    }
}

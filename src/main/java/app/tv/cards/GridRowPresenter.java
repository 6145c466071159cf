package app.tv.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.ncc.tv.platform.R;

import y.n.h.c0_2;
import y.n.h.m0_2;
import y.n.h.s0;

public class GridRowPresenter extends c0_2 {

    /**
     * -1 means unset. Spacing then falls back to the dimen resource, and no selection is forced.
     */
    public int selectedPosition = -1;
    public int horizontalSpacing = -1;
    public int startMargin;
    public int endMargin = 0;
    /**
     * z returns this count for every presenter. It defaults to 6.
     */
    public int columnCount = 6;
    public RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * This holds a resource id, not pixels, and is handed to setNegativeTopMargin as is.
     */
    public int negativeTopPadding = R.dimen.tv_inline_negative_top_padding;

    @SuppressWarnings("unused")
    public GridRowPresenter() {
    }

    public GridRowPresenter(RecyclerView.RecycledViewPool pool) {
        this.recycledViewPool = pool;
    }

    public GridRowPresenter(int focusZoomFactor) {
        super(focusZoomFactor, false);
    }

    @SuppressWarnings("SameParameterValue")
    public GridRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }

    @SuppressWarnings("SameParameterValue")
    public GridRowPresenter(int focusZoomFactor, boolean useFocusDimmer, int horizontalSpacing, int selectedPosition) {
        super(focusZoomFactor, useFocusDimmer);
        this.horizontalSpacing = horizontalSpacing;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public s0.b g(ViewGroup parent) {
        c0_2.d base = (c0_2.d) (super.g(parent));
        return new GridRowViewHolder(base.a_4, base.o, base.n, recycledViewPool);
    }

    @Override
    public int z(m0_2 presenter) {
        return columnCount;
    }

    @Override
    public void o(s0.b vh, Object item) {
        super.o(vh, item);

        // Focusability is set on every bind in both directions because row views are reused.
        if (vh.c != null && vh.c.a_4 != null) {
            if (AppManager.models.getDownloadQueue().isEnabled()) {
                vh.c.a_4.setFocusable(true);
            } else {
                vh.c.a_4.setFocusable(false);
            }
        }

        c0_2.d ghvh = (c0_2.d) vh;
        HorizontalGridView gridView = ghvh.o;
        if (horizontalSpacing >= 0) {
            gridView.setHorizontalSpacing(horizontalSpacing);
        } else {
            gridView.setHorizontalSpacing(gridView.getResources().getDimensionPixelSize(
                    R.dimen.tv_horizontal_gridview_item_margin));
        }

        if (selectedPosition >= 0) {
            gridView.setSelectedPosition(selectedPosition);
        }

        // Margins apply only when startMargin is positive, so endMargin alone has no effect. The
        // cast requires LinearLayout params.
        if (startMargin > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ghvh.a_4.getLayoutParams();
            params.setMargins(startMargin, 0, endMargin, 0);
            ghvh.a_4.setLayoutParams(params);
        }
    }

    public class GridRowViewHolder extends c0_2.d {
        public SimpleInlineContainer inlineContainer;

        public GridRowViewHolder(View rootView,
                          HorizontalGridView vgv, c0_2 p, RecyclerView.RecycledViewPool recycledViewPool) {
            super(rootView, vgv, p);

            inlineContainer = new SimpleInlineContainer(rootView.getContext());
            // Z of -1 draws the inline container behind the row's other children even though it is
            // added last.
            inlineContainer.getView().setZ(-1);
            ((ViewGroup) rootView).addView(inlineContainer.getView());
            inlineContainer.setNegativeTopMargin(negativeTopPadding);

            // Rows share the pool only when one was passed to the constructor.
            if (recycledViewPool != null) {
                vgv.setRecycledViewPool(recycledViewPool);
            }

        }
    }
}

/*
 * Presents each catchup row as a channel logo and an optional number beside a horizontal grid of
 * programs. Binding loads the logo, sets visibility from the row's own adapter and hooks two
 * listeners held by the view holder. One is a data observer that keeps visibility in step with the
 * adapter; the other is a selection listener that reports positions and toggles a fade overlay.
 * Unbinding removes both hooks, so holders can be recycled between rows.
 */
package e.a.a.a.a.catchup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

public class CatchupRowPresenter extends ListRowPresenter {
    /**
     * Called with the selected position and row whenever a row's grid selection changes; it may be
     * null.
     */
    public rx.functions.Action2<Integer, CatchupItem> itemSelectedListener;

    /**
     * Shows the row only when its loader's adapter has items (0 is View.VISIBLE, 8 is View.GONE),
     * and makes an empty row unfocusable so focus skips it.
     */
    public final void updateVisibility(CatchupItem catchupItem, CatchupViewHolder catchupViewHolder) {
        int count = catchupItem.loader.adapter.size();
        int i = 0;
        boolean z = count > 0;
        if (!z) {
            i = 8;
        }
        catchupViewHolder.presenterContainer.setVisibility(i);
        catchupViewHolder.thumb.setVisibility(i);
        catchupViewHolder.channelIndex.setVisibility(i);
        catchupViewHolder.separator.setVisibility(i);
        catchupViewHolder.view.setVisibility(i);
        catchupViewHolder.view.setFocusable(z);
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup viewGroup) {
        // The standard list row is created inside the inflated layout's container and added to it,
        // so the custom holder wraps the whole layout while reusing the standard holder's grid.
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tv_catchup_row, viewGroup, false);
        ViewGroup container = (ViewGroup) inflate.findViewById(R.id.list_row_presenter_container);
        ListRowPresenter.ViewHolder listRowViewHolder = (ListRowPresenter.ViewHolder) super.createRowViewHolder(container);
        container.addView(listRowViewHolder.view);
        return new CatchupViewHolder(inflate, listRowViewHolder, this);
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);
        CatchupViewHolder catchupViewHolder = (CatchupViewHolder) viewHolder;
        CatchupItem catchupItem = (CatchupItem) item;
        // Loads the channel's thumbnail image through Fresco at the EPG logo size, with logo
        // aspect.
        FrescoImage.Builder builder = new FrescoImage.Builder(catchupViewHolder.thumb);
        builder.image(new ImageData(catchupItem.channel.imageId, catchupItem.channel.imageVersion, "thumbnail"));
        builder.size(R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height);
        builder.aspect = FrescoImage.ImageAspect.LOGO;
        builder.load();
        if (FeatureFlags.isChannelNumberEnabled()) {
            catchupViewHolder.channelIndex.setText(ChannelRouter.numberText(catchupItem.channel));
        }
        updateVisibility(catchupItem, catchupViewHolder);
        // The observer reruns updateVisibility whenever the loader's adapter changes, for example
        // when its first page arrives. The observer and the scroll listener are removed in
        // onUnbindRowViewHolder, so every bind must be paired with an unbind.
        catchupItem.loader.adapter.registerObserver(catchupViewHolder.observer);
        BaseGridView gridView = catchupViewHolder.getGridView();
        gridView.addOnChildViewHolderSelectedListener(catchupViewHolder.scrollListener);
    }

    @Override
    public void onUnbindRowViewHolder(RowPresenter.ViewHolder viewHolder) {
        CatchupViewHolder catchupViewHolder = (CatchupViewHolder) viewHolder;
        // The row is read before super unbinds it, because the adapter can only be reached through
        // the bound row.
        ObjectAdapter adapter = ((CatchupItem) catchupViewHolder.getRow()).loader.adapter;
        adapter.unregisterObserver(catchupViewHolder.observer);
        BaseGridView gridView = catchupViewHolder.getGridView();
        gridView.removeOnChildViewHolderSelectedListener(catchupViewHolder.scrollListener);
        super.onUnbindRowViewHolder(viewHolder);
    }

    @Override
    public int getRecycledPoolSize(Presenter presenter) {
        return 5;
    }

    /**
     * Row holder that adds the channel logo, index, separator, fade overlay and an inline
     * container around the standard grid.
     */
    public class CatchupViewHolder extends ListRowPresenter.ViewHolder {
        /**
         * Re-checks visibility each time the bound row's adapter reports a change.
         */
        public final ObjectAdapter.DataObserver observer = new ObjectAdapter.DataObserver() {
            @Override
            public void onChanged() {
                CatchupViewHolder holder = CatchupViewHolder.this;
                holder.outer().updateVisibility((CatchupItem) holder.getRow(), holder);
            }
        };
        /**
         * Forwards the selected position and row to itemSelectedListener when one is set. It shows
         * the fade overlay only from position 2 on, so positions 0 and 1 hide it.
         */
        public final OnChildViewHolderSelectedListener scrollListener = new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder child, int i, int i2) {
                CatchupViewHolder holder = CatchupViewHolder.this;
                rx.functions.Action2<Integer, CatchupItem> listener = holder.outer().itemSelectedListener;
                if (listener != null) {
                    listener.call(i, (CatchupItem) holder.getRow());
                }
                CatchupViewHolder.this.fadeOverlay.setVisibility(i >= 2 ? 0 : 8);
            }
        };
        public final ViewGroup presenterContainer;
        public final SimpleDraweeView thumb;
        public final TextView channelIndex;
        public final View fadeOverlay;
        public final View separator;
        public SimpleInlineContainer inlineContainer;

        public CatchupViewHolder(View view, ListRowPresenter.ViewHolder listRowViewHolder, ListRowPresenter presenter) {
            // Passes the standard holder's grid view to super, so this holder drives that same
            // grid.
            super(view, listRowViewHolder.getGridView(), presenter);
            // 1 is View.LAYOUT_DIRECTION_RTL.
            getGridView().setLayoutDirection(1);
            this.presenterContainer = (ViewGroup) view.findViewById(R.id.list_row_presenter_container);
            this.thumb = (SimpleDraweeView) view.findViewById(R.id.channel_thumb);
            this.channelIndex = (TextView) view.findViewById(R.id.channel_index);
            this.fadeOverlay = view.findViewById(R.id.fade_overlay);
            this.separator = view.findViewById(R.id.separator);
            // Each row gets its own inline container, added to the layout's injection slot;
            // ItemClickListener passes it to showInline.
            this.inlineContainer = new SimpleInlineContainer(view.getContext());
            ((ViewGroup) view.findViewById(R.id.inline_injection_container)).addView(this.inlineContainer.getView());
            this.inlineContainer.setNegativeTopMargin(R.dimen.tv_inline_negative_top_padding_catchup);
        }

        /**
         * Lets the anonymous listeners reach the presenter that created this holder.
         */
        final CatchupRowPresenter outer() {
            return CatchupRowPresenter.this;
        }
    }
}

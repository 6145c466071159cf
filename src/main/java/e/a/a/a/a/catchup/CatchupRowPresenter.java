package e.a.a.a.a.catchup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;

import java.util.ArrayList;

import y.n.h.g0_2;
import y.n.h.m0_2;
import y.n.h.s0;

public class CatchupRowPresenter extends y.n.h.c0_2 {
    public l0.j0.c<Integer, CatchupItem> itemSelectedListener;

    /**
     * Row parts are VISIBLE (0) when the loader's adapter count is above 0, else GONE (8). This
     * runs again whenever the adapter observer fires.
     */
    public final void updateVisibility(CatchupItem catchupItem, CatchupViewHolder catchupViewHolder) {
        int count = catchupItem.loader.adapter.c();
        int i = 0;
        boolean z = count > 0;
        if (!z) {
            i = 8;
        }
        catchupViewHolder.presenterContainer.setVisibility(i);
        catchupViewHolder.thumb.setVisibility(i);
        catchupViewHolder.channelIndex.setVisibility(i);
        catchupViewHolder.separator.setVisibility(i);
        catchupViewHolder.a_4.setVisibility(i);
        // Focus is allowed only when the row has items, so focus does not land on an empty row.
        catchupViewHolder.a_4.setFocusable(z);
    }

    @Override
    public s0.b g(ViewGroup viewGroup) {
        // The layout wraps the default list-row view: its holder is built inside
        // list_row_presenter_container, and its view is added there before wrapping.
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tv_catchup_row, viewGroup, false);
        ViewGroup container = (ViewGroup) inflate.findViewById(R.id.list_row_presenter_container);
        y.n.h.c0_2.d listRowViewHolder = (y.n.h.c0_2.d) super.g(container);
        container.addView(listRowViewHolder.a_4);
        return new CatchupViewHolder(inflate, listRowViewHolder, this);
    }

    @Override
    public void o(s0.b viewHolder, Object item) {
        super.o(viewHolder, item);
        CatchupViewHolder catchupViewHolder = (CatchupViewHolder) viewHolder;
        CatchupItem catchupItem = (CatchupItem) item;
        FrescoImage.Builder builder = new FrescoImage.Builder(catchupViewHolder.thumb);
        builder.image(new ImageData(catchupItem.channel.imageId, catchupItem.channel.imageVersion, "thumbnail"));
        builder.size(R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height);
        builder.aspect = FrescoImage.ImageAspect.LOGO;
        builder.load();
        if (FeatureFlags.isChannelNumberEnabled()) {
            catchupViewHolder.channelIndex.setText(ChannelRouter.numberText(catchupItem.channel));
        }
        updateVisibility(catchupItem, catchupViewHolder);
        // Every bind registers the observer and the scroll listener, and u() removes both. Each
        // bind must pair with an unbind, or listeners pile up on recycled holders.
        catchupItem.loader.adapter.a_4.registerObserver(catchupViewHolder.observer);
        BaseGridView gridView = catchupViewHolder.o;
        GridLayoutManager layoutManager = gridView.f;
        // The layout manager's listener list starts null and is created on first use; u() checks
        // for null for the same reason.
        if (layoutManager.D == null) {
            layoutManager.D = new ArrayList<>();
        }
        layoutManager.D.add(catchupViewHolder.scrollListener);
    }

    @Override
    public void u(s0.b viewHolder) {
        CatchupViewHolder catchupViewHolder = (CatchupViewHolder) viewHolder;
        y.n.h.d0_2 adapter = ((CatchupItem) catchupViewHolder.d).loader.adapter;
        adapter.a_4.unregisterObserver(catchupViewHolder.observer);
        BaseGridView gridView = catchupViewHolder.o;
        ArrayList<g0_2> listeners = gridView.f.D;
        if (listeners != null) {
            listeners.remove(catchupViewHolder.scrollListener);
        }
        // holder.d is read to find the adapter before the default unbind runs.
        super.u(viewHolder);
    }

    @Override
    public int z(m0_2 presenter) {
        return 5;
    }

    public class CatchupViewHolder extends y.n.h.c0_2.d {
        /**
         * Re-runs updateVisibility when the adapter changes, so a row hidden while empty appears
         * once its loader adds items.
         */
        public final y.n.h.d0_2.b observer = new y.n.h.d0_2.b() {
            @Override
            public void a() {
                CatchupViewHolder holder = CatchupViewHolder.this;
                holder.outer().updateVisibility((CatchupItem) holder.d, holder);
            }
        };
        /**
         * Forwards i as the item position to itemSelectedListener, which may be null.
         */
        public final g0_2 scrollListener = new g0_2() {
            @Override
            public void a(RecyclerView recyclerView, RecyclerView.a0_2 child, int i, int i2) {
                CatchupViewHolder holder = CatchupViewHolder.this;
                l0.j0.c<Integer, CatchupItem> listener = holder.outer().itemSelectedListener;
                if (listener != null) {
                    listener.a(i, (CatchupItem) holder.d);
                }
                // The fade overlay shows from position 2 on and is hidden at 0 and 1.
                CatchupViewHolder.this.fadeOverlay.setVisibility(i >= 2 ? 0 : 8);
            }
        };
        public final ViewGroup presenterContainer;
        public final SimpleDraweeView thumb;
        public final TextView channelIndex;
        public final View fadeOverlay;
        public final View separator;
        public SimpleInlineContainer inlineContainer;

        public CatchupViewHolder(View view, y.n.h.c0_2.d listRowViewHolder, y.n.h.c0_2 presenter) {
            // Takes the grid from the inner list-row holder, so both holders share one grid view.
            super(view, listRowViewHolder.o, presenter);
            // 1 is View.LAYOUT_DIRECTION_RTL.
            o.setLayoutDirection(1);
            this.presenterContainer = (ViewGroup) view.findViewById(R.id.list_row_presenter_container);
            this.thumb = (SimpleDraweeView) view.findViewById(R.id.channel_thumb);
            this.channelIndex = (TextView) view.findViewById(R.id.channel_index);
            this.fadeOverlay = view.findViewById(R.id.fade_overlay);
            this.separator = view.findViewById(R.id.separator);
            // Each holder owns one inline container, placed in inline_injection_container;
            // ItemClickListener shows inline content in it.
            this.inlineContainer = new SimpleInlineContainer(view.getContext());
            ((ViewGroup) view.findViewById(R.id.inline_injection_container)).addView(this.inlineContainer.getView());
            this.inlineContainer.setNegativeTopMargin(R.dimen.tv_inline_negative_top_padding_catchup);
        }

        final CatchupRowPresenter outer() {
            return CatchupRowPresenter.this;
        }
    }
}

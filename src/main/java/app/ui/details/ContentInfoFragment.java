/*
 * Shows detail info for one content item. content must be assigned before the view is created, as
 * ItemActionHandler does. onCreateView inflates the info layout, binds the content through
 * CardDetailBinder and, with a session present, passes the content to the event tracker. Each
 * resume reports a screen view.
 */
package app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.ncc.tv.platform.R;

import app.tv.cards.DetailViewHolder;
import app.mainmenu.BaseModuleFragment;
import app.logging.Logger2;
import app.detail.CardDetailBinder;

/**
 * Fragment to show detailed info about a piece of content.
 */
public class ContentInfoFragment extends BaseModuleFragment {
    public ContentData content;

    @Override
    public String getTitle() {
        // With no content set, the title falls back to the host activity's class name.
        if (content == null) {
            return getActivity().getClass().getSimpleName();
        }
        // Any type other than MOVIE gets the series label.
        return content.contentType == ContentData.ContentType.MOVIE ? "Movie Info Overlay" : "Full Series Description";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tv_content_info_fragment, container, false);

        DetailViewHolder holder = new DetailViewHolder(view);

        // Without content, the layout is still returned, just left unbound.
        if (content != null && view != null) {
            CardDetailBinder binder = new CardDetailBinder();
            binder.bind(holder, content);


            if (session != null) {
                Logger2.getInstance().eventTracker.updateContentData(content);
            }
        }
        return holder.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this screen logs it again.
        Logger2.getInstance().events.screenViews.onNext(new ViewedScreenEvent("Info Overlay"));
    }
}

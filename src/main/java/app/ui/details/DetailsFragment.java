package app.ui.details;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.ncc.tv.platform.R;

import app.tv.cards.GridRowPresenter;
import app.mainmenu.BaseModuleFragment;
import app.ui.modules.InlineInfoModule;
import app.ui.modules.ModuleCallbacks;
import app.common.CollectionUtils;
import app.NavHost;
import app.tv.cards.actions.ActionCallback;
import app.tv.details.DetailsRowsFragment;
import app.tv.input.KeyHandler;
import app.epg.EpgUtils;
import e.a.a.a.b.inline.InlineInfoExtras;
import e.a.a.a.b.inline.InlineInfoModel;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;

/**
 * DetailsFragment for handling projection of content
 * Child classes must implement items to be displayed
 *
 */
public abstract class DetailsFragment extends BaseModuleFragment implements androidx.leanback.widget.BaseOnItemViewSelectedListener, androidx.leanback.widget.BaseOnItemViewClickedListener {

    public String refType;
    public String refId;
    public String sharedId;

    public ContentData.Type contentType;
    public ListRow selectedListRow;
    public ListRow selectedRow;
    /** The content shown last, and the item in focus last. */
    public ContentData lastContent;
    public ContentData lastContentData;
    /**
     * Nothing assigns it, so it stays null and the filter screen's tasks pass it over: the inline
     * info shows in the grid rows' own containers (GridRowPresenter.GridRowViewHolder).
     */
    public View inlineContainer;
    public ContentData selectedContent;
    public String network;

    public ObjectAdapter rowsAdapter;
    public DetailsRowsFragment rowsFragment;

    public KeyHandler mediaController;
    public InlineInfoModule inlineController;
    public ActionCallback itemHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, all ref fields, network and contentType stay null.
        if (getArguments() != null) {
            refId = getArguments().getString("refid");
            refType = getArguments().getString("reftype");
            sharedId = getArguments().getString("sharedid");
            // contenttype is stored as an enum ordinal. A missing key reads as 0, the first Type;
            // an out-of-range value throws ArrayIndexOutOfBoundsException.
            contentType = ContentData.Type.values()[getArguments().getInt("contenttype")];
            network = getArguments().getString("network");
        }

        // Built from session and host, so both must already be set when onCreate runs.
        itemHandler = new ItemActionHandler(this);
        mediaController = new KeyHandler(session, host);
        inlineController = CollectionUtils.createInlineInfoModule(session, host, createInlineConfig());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tv_simple_details_fragment, container, false);
    }

    public ObjectAdapter createRowsAdapter() {

        final PresenterSelector selector = createPresenterSelector();
        // The selector is passed through EpgUtils before the adapter is built on it.
        EpgUtils.disableItemAnimations(selector);
        return new androidx.leanback.widget.ArrayObjectAdapter(selector);
    }

    public abstract ModuleCallbacks createInlineConfig();
    public abstract PresenterSelector createPresenterSelector();
    public abstract ContentData resolveContent(final ContentData content);


    @Override
    public void onItemSelected(final Presenter.ViewHolder itemViewHolder,
                             final Object item,
                             final RowPresenter.ViewHolder rowViewHolder,
                             final Object row) {

        // Content comes from the item itself, or else from an InlineInfoModel row; any other
        // selection hides inline info.
        ContentData _content = null;
        if (item instanceof ContentData) {
            _content = (ContentData) item;
        } else if (row instanceof InlineInfoModel) {
            _content = ((InlineInfoModel) row).getContent();
        }

        if (_content != null) {
            currentContent = _content;
            // In grid rows, the item is made clickable again and inline info is reset, undoing
            // what onItemClicked did while info was shown.
            if (rowViewHolder instanceof GridRowPresenter.GridRowViewHolder) {
                itemViewHolder.view.setClickable(true);
                inlineController.reset();
            }
            // When the inline module reports the same content, inline info is shown again through
            // onItemClicked without a click.
            if (inlineController.isSameContent(_content)) {
                onItemClicked(itemViewHolder, _content, rowViewHolder, row);
            }
        } else {
            inlineController.hideInlineInfo();
        }
    }

    @Override
    public void onItemClicked(final Presenter.ViewHolder itemViewHolder, final Object item, final RowPresenter.ViewHolder rowViewHolder, final Object row) {

        // Show inline info for the clicked content
        if (item instanceof ContentData) {
            final ContentData content = (ContentData) item;
            // Clickability is turned off while this item's inline info is shown; onItemSelected turns it back
            // on for grid rows.
            itemViewHolder.view.setClickable(false);

            // The row object is stored here, not the item view holder.
            if (row instanceof ListRow) {
                selectedListRow = (ListRow) row;
                selectedRow = (ListRow) row;
            }
            // Inline info is shown only in grid rows, since only they carry the inline container.
            if (rowViewHolder instanceof GridRowPresenter.GridRowViewHolder) {
                final SimpleInlineContainer container = ((GridRowPresenter.GridRowViewHolder)rowViewHolder).inlineContainer;
                inlineController.showInlineInfo(container, content, itemViewHolder.view, new InlineInfoExtras(network));
            }
        }
    }

    /*
        Controls
     */

    @Override
    public boolean handleKeyEvent(final KeyEvent event) {

        // Back navigates away and releases the media controller, then still falls through to the
        // superclass handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((NavHost) host).goBack();
            if (mediaController != null) {
                mediaController.release();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The record key is consumed only when content is selected; otherwise it goes to the
            // superclass.
            if (selectedContent != null) {
                startRecording(selectedContent, null);
                return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    /**
     * Back has left the screen in handleKeyEvent already: the superclass handler it falls through
     * to only takes the key, so that Back leaves one screen, not two.
     */
    @Override
    public boolean handleBackKey(final KeyEvent event) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            mediaController.release();
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        FragmentManager mgr = getChildFragmentManager();
        // Looked up by tag so that recreation does not add a second grid fragment. When one
        // already exists (a restored screen), it is taken up with a new adapter and the listeners.
        if (mgr.findFragmentByTag("DetailsRowFragment") == null) {
            rowsFragment = new DetailsRowsFragment();
            rowsAdapter = createRowsAdapter();
            rowsFragment.setAdapter(rowsAdapter);
            // This fragment registers itself for the grid callbacks it implements.
            rowsFragment.setOnItemViewClickedListener(this);
            rowsFragment.setOnItemViewSelectedListener(this);

            FragmentManager imgr = mgr;
            androidx.fragment.app.FragmentTransaction trans = imgr.beginTransaction();
            trans.replace(R.id.vod_details_fragment_container,
                    rowsFragment,
                    "DetailsRowFragment");
            trans.commitNow();
        } else if (rowsFragment == null) {
            rowsFragment = (DetailsRowsFragment) mgr.findFragmentByTag("DetailsRowFragment");
            rowsAdapter = createRowsAdapter();
            rowsFragment.setAdapter(rowsAdapter);
            rowsFragment.setOnItemViewClickedListener(this);
            rowsFragment.setOnItemViewSelectedListener(this);
        }
    }
}

/*
 * Shows a content item as an inline info row with a title, a detail line, a description and action
 * buttons that pass each click to the action handler together with the content. The item's current
 * content is bound at once. When the item is an InlineInfoModel, its load is also subscribed, and
 * its completion binds the texts and buttons again on the main thread. The subscription lives on
 * the view holder and is cancelled on unbind. Subclasses override detailLine to change only the
 * line under the title.
 */
package app.tv.cards.inline;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.Context;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.RowPresenter;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;

import app.core.inline.InlineItem;
import app.tv.input.KeyHandler;
import e.a.a.a.b.inline.InlineInfoModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Inline info panel for a content item: title, a detail line, the description and the Play,
 * Details and More buttons. The model is loaded in full while the panel shows, and the texts are
 * refreshed when it arrives. Episodes and movies change only the detail line.
 */
public class ContentInlinePresenter extends RowPresenter {
    /**
     * Ids carried by the Action handed to the handler, which is how it tells the Play, Details and
     * More buttons apart.
     */
    public static final long ACTION_PLAY = 1L;
    public static final long ACTION_DETAILS = 2L;
    public static final long ACTION_MORE = 3L;

    public final Context activity;
    public final KeyHandler keyHandler;
    public final ContentActionHandler actionHandler;
    /**
     * Read on every bind to decide whether the third button is added.
     */
    public final boolean showMore;

    public ContentInlinePresenter(Context activity, KeyHandler keyHandler, ContentActionHandler actionHandler, boolean showMore) {
        this.activity = activity;
        this.keyHandler = keyHandler;
        this.actionHandler = actionHandler;
        this.showMore = showMore;
        // A null header presenter leaves the row without a header, and the disabled select effect
        // stops Leanback from dimming the row.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
    }

    /**
     * The line under the title.
     */
    public String detailLine(ContentData content) {
        // A null or empty subtitle hides the detail view through setText.
        return content.subtitle;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // Not attached here, because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h5_inline_info, parent, false);
        return new InlineViewHolder(view);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        InlineViewHolder holder = (InlineViewHolder) vh;
        InlineItem inlineItem = (InlineItem) item;
        // The content known now is shown at once; a completed load replaces it with the full
        // model.
        bindContent(holder, inlineItem.getContent());
        if (inlineItem instanceof InlineInfoModel) {
            // The holder keeps the subscription so unbind can cancel it; otherwise a load
            // finishing after recycling would write into a holder now showing another item. Errors
            // are ignored, so the first binding stays.
            holder.loadSubscription = ((InlineInfoModel) inlineItem).load()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> bindContent(holder, inlineItem.getContent()), error -> { });
        }
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
        InlineViewHolder holder = (InlineViewHolder) vh;
        // Null when the item was not an InlineInfoModel or the holder was already unbound.
        if (holder.loadSubscription != null) {
            holder.loadSubscription.unsubscribe();
            holder.loadSubscription = null;
        }
        holder.actions.removeAllViews();
        super.onUnbindRowViewHolder(vh);
    }

    public void bindContent(InlineViewHolder holder, ContentData content) {
        // Null content leaves whatever the views already show untouched.
        if (content == null) {
            return;
        }
        holder.title.setText(content.getTitle());
        setText(holder.detail, detailLine(content));
        setText(holder.description, content.description);
        // Clearing first keeps two or three buttons when the load completes and bind runs a second
        // time, instead of four or six.
        holder.actions.removeAllViews();
        addAction(holder, content, ACTION_PLAY, R.string.inline_action_play);
        addAction(holder, content, ACTION_DETAILS, R.string.inline_action_details);
        if (showMore) {
            addAction(holder, content, ACTION_MORE, R.string.inline_action_more);
        }
    }

    public void addAction(InlineViewHolder holder, ContentData content, long id, int labelRes) {
        String label = holder.view.getResources().getString(labelRes);
        Action action = new Action(id, label);
        Button button = (Button) LayoutInflater.from(holder.view.getContext())
                .inflate(R.layout.h5_inline_action, holder.actions, false);
        button.setText(label);
        // The lambda captures this bind's content and Action, so a later rebind makes new buttons
        // with the new content.
        button.setOnClickListener(v -> actionHandler.onActionClicked(action, content));
        holder.actions.addView(button);
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Empty or null text sets GONE so the layout closes the gap; for example, a movie without
        // a description shows no empty line.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static class InlineViewHolder extends RowPresenter.ViewHolder {
        public final TextView title;
        public final TextView detail;
        public final TextView description;
        public final LinearLayout actions;
        public Subscription loadSubscription;

        public InlineViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.inline_info_title);
            detail = view.findViewById(R.id.inline_info_detail);
            description = view.findViewById(R.id.inline_info_description);
            actions = view.findViewById(R.id.inline_info_actions);
        }
    }
}

/*
 * Routes a leanback Action chosen on an inline content card to the InlineModulePresenter by its
 * id: 1 plays the content, 2 opens its details and 3 asks for more options, while any other id is
 * ignored.
 */
package app.tv.details.filter;

import com.symerex.client.connect.core.datasources.ContentData;

import app.tv.cards.inline.ContentActionHandler;

public final class ContentActionListener implements ContentActionHandler {
    public final InlineModulePresenter presenter;

    public ContentActionListener(InlineModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onActionClicked(androidx.leanback.widget.Action action, ContentData data) {
        InlineModulePresenter presenter = this.presenter;
        long id = action.getId();
        if (id == 1) {
            presenter.playContent(data);
        } else if (id == 2) {
            presenter.openDetails(data);
        } else if (id == 3) {
            presenter.onMoreOptions();
        }
    }
}

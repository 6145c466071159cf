/*
 * Handles a failed content load: it logs the error at ERROR level and clears the loading state. It
 * then logs a debug entry with the error and whether the network is available, and shows the error
 * through the fragment.
 */
package app.browse.all;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.util.NetworkUtil;

import app.logging.Logger2;

public final class LoadErrorHandler implements rx.functions.Action1 {


    public final BrowseBaseFragment fragment;

    public LoadErrorHandler(BrowseBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void call(Object throwable) {
        BrowseBaseFragment this_ = this.fragment;
        Throwable throwable1 = (Throwable) throwable;

        String str = BrowseBaseFragment.TAG;
        Object[] objArr = {throwable1};
        Logger2.getInstance().log(str, EventConstants.LogLevel.ERROR, "Error occurs during loadData() : {}", objArr);
        this_.setLoading(false);
        Logger2.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG, "error occurred during loadData (BrowseBaseFragment): {} - network available: {}", new Object[]{throwable1, NetworkUtil.isNetworkAvailable(this_.getContext())});
        this_.showLoadError(throwable1);
    }
}

/*
 * Runnable that sets the snack bar to GONE, which hides it and frees its layout space, so the hide
 * can be posted to run later.
 */
package app.epg;

import android.view.View;

import com.symerex.client.connect.tv.utils.TvSnackBar;

public final class SnackBarHider implements Runnable {


    public final TvSnackBar snackBar;

    public SnackBarHider(TvSnackBar snackBar) {
        super();
        this.snackBar = snackBar;
    }

    @Override
    public final void run() {
        this.snackBar.setVisibility(View.GONE);
    }
}

package com.symerex.client.connect.tv.live.presenters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.presenters.BadgeView;

import app.tv.navigation.keys.KeyInterceptor;

/**
 * A catch-up programme tile: thumbnail, badge, progress and the title / air time block shown on
 * focus. Remote keys go to the tile's key interceptor first.
 */
public class ProgramTileView extends FrameLayout {
    public KeyInterceptor keyEventInterceptor;
    public final BadgeView badgeView;

    public ProgramTileView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tv_program_tile, this, true);
        badgeView = findViewById(R.id.program_tile_badge);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }

    public void setKeyEventInterceptor(KeyInterceptor interceptor) {
        this.keyEventInterceptor = interceptor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventInterceptor != null && keyEventInterceptor.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

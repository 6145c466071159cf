package app.ui.modules;

/**
 * D-pad up out of the inline panel: the rows scroll again and focus returns to the tile.
 */
public final class NavigateUpListener implements Runnable {
    public final InlineInfoModule module;

    public NavigateUpListener(InlineInfoModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        module.enableGridScroll();
        module.requestAnchorFocus();
    }
}

package app.ui.modules;

import e.a.a.a.b.inline.InlineInfoModel;

/**
 * The inline model has loaded: it is shown in the module's inline view.
 */
public final class ModelLoadedAction implements rx.functions.Action1 {
    public final InlineInfoModule module;

    public ModelLoadedAction(InlineInfoModule module) {
        this.module = module;
    }

    @Override
    public void call(Object model) {
        if (module.inlineView != null && module.anchorView != null) {
            InlineInfoModule.injectInlineView(module, (InlineInfoModel) model);
        }
    }
}

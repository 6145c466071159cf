package app.tv.cards;

import y.n.h.b0_2;
import y.n.h.d0_2;
import y.n.h.t;

/**
 * Passes both presenters straight to the superclass and adds no behaviour of its own.
 */
public class ContentRowPresenter extends b0_2 {
    public ContentRowPresenter(t headerPresenter, d0_2 decorPresenter) {
        super(headerPresenter, decorPresenter);
    }
}

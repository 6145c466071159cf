package app.core.scroll;

import app.client.tv.main.core.helpers.ScrollController;

/**
 * Page up and page down keys on a details screen's rows.
 */
public class PageScroller extends ScrollController {
}

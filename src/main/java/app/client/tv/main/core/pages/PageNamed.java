package app.client.tv.main.core.pages;

/**
 * A screen that reports its page name to analytics.
 */
public interface PageNamed {
    String getPageName();
}

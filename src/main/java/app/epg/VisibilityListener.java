/*
 * Declares show and hide callbacks for implementers to supply.
 */
package app.epg;

public interface VisibilityListener {

    void onShow();

    void onHide();
}

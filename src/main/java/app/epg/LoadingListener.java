/*
 * Declares a pair of callbacks for the start and the end of a load.
 */
package app.epg;

public interface LoadingListener {

    void onLoadStart();

    void onLoadStop();
}

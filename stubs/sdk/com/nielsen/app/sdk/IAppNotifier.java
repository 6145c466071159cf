/*
 * Stand-in (stubs/sdk) for the Nielsen App SDK's event callback (com.nielsen.app.sdk), which no
 * public registry serves.
 */
package com.nielsen.app.sdk;

/** Receives the SDK's events. */
public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}

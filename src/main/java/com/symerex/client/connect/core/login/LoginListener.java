package com.symerex.client.connect.core.login;

/**
 * Told by {@link LoginController} when the user ends up logged in or logged out. Transitional states
 * are not reported.
 */
public interface LoginListener {
    default void onLoggedIn() {
    }

    default void onLoggedOut() {
    }
}

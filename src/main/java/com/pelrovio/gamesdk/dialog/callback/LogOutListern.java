/*
 * Logout callback; UserCenterDialog passes one that dismisses itself.
 */
package com.pelrovio.gamesdk.dialog.callback;

public interface LogOutListern {
    void logOut();
}

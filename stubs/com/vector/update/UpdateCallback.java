package com.vector.update;

/**
 * Stand-in for update-app's UpdateCallback: turns the server's answer into an UpdateAppBean and
 * hears how the check went.
 */
public class UpdateCallback {

    protected UpdateAppBean parseJson(String json) {
        throw new UnsupportedOperationException("parseJson must be overridden");
    }

    /**
     * A newer version exists; by default the update dialog is shown.
     */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}

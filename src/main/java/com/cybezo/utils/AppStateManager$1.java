package com.cybezo.utils;

/**
 * Runs 500 ms after an activity pause. If no activity has resumed since, the app is in the
 * background.
 */
class AppStateManager$1 implements Runnable {
    final AppStateManager manager;

    AppStateManager$1(AppStateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.foreground && manager.paused) {
            manager.foreground = false;
            AppDebug.debug(AppStateManager.TAG, "went background");
        }
    }
}

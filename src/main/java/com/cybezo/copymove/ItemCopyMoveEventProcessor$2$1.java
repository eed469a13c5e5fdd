/*
 * Sets the stored view's enabled state to the move-check result; ItemCopyMoveEventProcessor$2 runs
 * it on the UI thread.
 */
package com.cybezo.copymove;

class ItemCopyMoveEventProcessor$2$1 implements Runnable {
    final ItemCopyMoveEventProcessor$2 host;
    final Boolean moveEnabled;

    ItemCopyMoveEventProcessor$2$1(ItemCopyMoveEventProcessor$2 host, Boolean moveEnabled) {
        this.host = host;
        this.moveEnabled = moveEnabled;
    }

    @Override
    public void run() {
        host.view.setEnabled(moveEnabled);
    }
}

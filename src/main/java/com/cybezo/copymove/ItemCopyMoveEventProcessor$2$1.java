package com.cybezo.copymove;

class ItemCopyMoveEventProcessor$2$1 implements Runnable {
    final ItemCopyMoveEventProcessor$2 host;
    final Boolean aBoolean;

    ItemCopyMoveEventProcessor$2$1(ItemCopyMoveEventProcessor$2 host, Boolean aBoolean) {
        this.host = host;
        this.aBoolean = aBoolean;
    }

    /**
     * Applies the move-check result to the button on the UI thread.
     */
    @Override
    public void run() {
        host.view.setEnabled(aBoolean);
    }
}

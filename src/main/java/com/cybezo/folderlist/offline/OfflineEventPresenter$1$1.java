package com.cybezo.folderlist.offline;

/**
 * Tells the page that the offline copy is gone, once its record and file are deleted.
 */
class OfflineEventPresenter$1$1 implements Runnable {
    final OfflineEventPresenter$1 task;

    OfflineEventPresenter$1$1(OfflineEventPresenter$1 task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.presenter.view != null && task.offlineItem != null) {
            task.presenter.view.onOfflineRemoved(task.offlineItem);
        }
    }
}

/*
 * Runnable that shows the already-latest-version toast, taking the context and string from its
 * owner's presenter; the owner is the OfflineEventPresenter$3 passed in.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.mingyuan.R;

class OfflineEventPresenter$3$1 implements Runnable {
    @Override
    public void run() {
        MessageToast.show(this.owner.presenter.getContext(), this.owner.presenter.getString(R.string.has_been_latest_version));
    }


    final OfflineEventPresenter$3 owner;

    OfflineEventPresenter$3$1(OfflineEventPresenter$3 owner) {
        this.owner = owner;
    }
}

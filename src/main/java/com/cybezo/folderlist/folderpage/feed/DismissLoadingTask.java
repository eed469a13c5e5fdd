/*
 * Closes the loading dialog that openFeed showed; CollabLookupCallback posts it through the page
 * after a successful lookup.
 */
package com.cybezo.folderlist.folderpage.feed;

import com.cybezo.dialog.LoadingBuilder;

class DismissLoadingTask implements Runnable {
    final CollabLookupCallback outer;

    DismissLoadingTask(CollabLookupCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        LoadingBuilder.dismiss(outer.presenter.getPage().getBaseActivity()
                .getSupportFragmentManager());
    }
}

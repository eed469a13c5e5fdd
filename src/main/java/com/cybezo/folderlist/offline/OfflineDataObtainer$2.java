/*
 * Runnable holding an obtainer and a list; when run it clears the obtainer's view and then shows
 * the list, so the view's content is swapped in one run.
 */
package com.cybezo.folderlist.offline;

import java.util.List;

class OfflineDataObtainer$2 implements Runnable {
    final OfflineDataObtainer obtainer;
        final List list;

        OfflineDataObtainer$2(OfflineDataObtainer obtainer, List list) {
            this.obtainer = obtainer;
            this.list = list;
        }

    @Override
    public void run() {
        obtainer.view.clearList();
        obtainer.view.showList(this.list);
    }
}

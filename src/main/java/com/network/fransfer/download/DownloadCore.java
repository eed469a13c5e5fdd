package com.network.fransfer.download;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.process.BaseProcessable;

/**
 * Runs the downloads on the task pool and keeps the tasks that run, so that all can be stopped.
 */
class DownloadCore {
    final List<BaseProcessable> tasks = new ArrayList<>();

    synchronized void cancelAll() {
        for (BaseProcessable task : new ArrayList<>(tasks)) {
            task.cancel();
        }
        tasks.clear();
    }
}

package com.network.fransfer.upload;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.process.BaseProcessable;

/**
 * Runs the uploads on the task pool and keeps the tasks that run, so that all can be stopped.
 */
class UploadCore {
    final List<BaseProcessable> tasks = new ArrayList<>();

    synchronized void cancelAll() {
        for (BaseProcessable task : new ArrayList<>(tasks)) {
            task.cancel();
        }
        tasks.clear();
    }
}

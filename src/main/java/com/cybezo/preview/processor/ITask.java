package com.cybezo.preview.processor;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * A background task of a page: doTask runs on a pool thread, and its result goes to
 * onTaskFinished unless the page is released by then.
 */
public abstract class ITask<T> extends BaseProcessable<T> {
    public abstract T doTask();

    public abstract void onTaskFinished(Object result);

    /** Whether the page the task reports to is gone. */
    public abstract boolean isReleased();

    @Override
    protected T doInBackground(ProcessParam param) {
        return doTask();
    }

    @Override
    protected void onSuccess(ProcessParam param, T result) {
        if (!isReleased()) {
            onTaskFinished(result);
        }
    }
}

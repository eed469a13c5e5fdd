package com.network.fransfer.download;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;
import taskpoll.execute.process.Processable;
import taskpoll.execute.process.Processable$ProcessableListener;

/**
 * Runs the downloads on the task pool and keeps the requests and tasks that run, so that one or
 * all can be stopped.
 */
class DownloadCore {
    final List<DownloadRequest> requests = new ArrayList<>();
    final List<BaseProcessable> tasks = new ArrayList<>();

    synchronized void enqueue(final DownloadRequest request) {
        final DownloadCore$1 task = new DownloadCore$1(this, request);
        requests.add(request);
        tasks.add(task);
        // A finished task, done, failed or cancelled, leaves the core.
        task.setListener(new Processable$ProcessableListener() {
            @Override
            public void onProcessStart(Processable processable, ProcessParam param) {
            }

            @Override
            public void onProcessComplete(Processable processable, ProcessParam param, Object result) {
                remove(task);
            }

            @Override
            public void onProcessFailed(Processable processable, ProcessParam param) {
                remove(task);
            }
        });
        TaskBuilder.getInstance().execute(task);
    }

    private synchronized void remove(DownloadCore$1 task) {
        tasks.remove(task);
        requests.remove(task.request);
    }

    synchronized DownloadRequest find(String url) {
        for (DownloadRequest request : requests) {
            if (url != null && url.equals(request.url)) {
                return request;
            }
        }
        return null;
    }

    /** Stops the task of each running request that matches; its listener is told of the cancel. */
    synchronized void cancel(int taskId, String url) {
        for (BaseProcessable task : new ArrayList<>(tasks)) {
            DownloadRequest request = ((DownloadCore$1) task).request;
            if (request.requestId == taskId || (url != null && url.equals(request.url))) {
                task.cancel();
                remove((DownloadCore$1) task);
                if (request.stateListener != null) {
                    request.stateListener.onCancel(request.requestId);
                }
            }
        }
    }

    synchronized void cancelAll() {
        for (BaseProcessable task : new ArrayList<>(tasks)) {
            task.cancel();
        }
        tasks.clear();
        requests.clear();
    }
}

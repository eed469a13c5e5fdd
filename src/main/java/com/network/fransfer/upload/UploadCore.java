/*
 * Queues uploads on the task pool. It keeps each running request and its task in two parallel
 * lists. A task leaves both lists when the pool reports it complete or failed, or when cancel
 * finds it by id. Every method locks the core, so pool callbacks and cancels from other threads
 * change the lists one at a time.
 */
package com.network.fransfer.upload;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;
import taskpoll.execute.process.Processable;
import taskpoll.execute.process.Processable$ProcessableListener;

/**
 * Runs the uploads on the task pool and keeps the requests and tasks that run, so that one or all
 * can be stopped.
 */
class UploadCore {
    final List<UploadRequest> requests = new ArrayList<>();
    final List<BaseProcessable> tasks = new ArrayList<>();

    synchronized void enqueue(final UploadRequest request) {
        final UploadCore$1 task = new UploadCore$1(this, request);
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
        // Runs last: the listener is already set, and remove waits for this lock, so even a task
        // that finishes at once still finds itself in both lists.
        TaskBuilder.getInstance().execute(task);
    }

    private synchronized void remove(UploadCore$1 task) {
        // Removing an absent entry changes nothing, so if the pool later reports a task that
        // cancel already removed, this call is harmless.
        tasks.remove(task);
        requests.remove(task.request);
    }

    synchronized void cancel(int taskId) {
        // Iterates over a copy because remove changes tasks inside the loop; the live list would
        // throw ConcurrentModificationException.
        for (BaseProcessable task : new ArrayList<>(tasks)) {
            UploadRequest request = ((UploadCore$1) task).request;
            if (request.getRequestId() == taskId) {
                task.cancel();
                remove((UploadCore$1) task);
                if (request.stateListener != null) {
                    // Runs on the cancelling thread with the core lock still held.
                    request.stateListener.onCancel(taskId);
                }
            }
        }
    }

    synchronized void cancelAll() {
        // Unlike cancel(int), this tells no listener of the cancel.
        for (BaseProcessable task : new ArrayList<>(tasks)) {
            task.cancel();
        }
        tasks.clear();
        requests.clear();
    }
}

/*
 * Polls for a server-side preview representation on a background task until it is generated, is
 * rejected, or the thread is interrupted. doInBackground runs pollRepresentation. That method
 * calls the subclass's fetchRepresentation about once a second and reports each outcome to the
 * RepretationStateListener. The Boolean result then reaches onResult through onSuccess. The
 * listener field is read at every callback, so a replacement set before the task runs, as
 * RepretationManager does, receives every event.
 */
package com.cybezo.network.repretation;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Repertation_Status;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Subclasses supply only fetchRepresentation. The item and kind given to the constructor are
 * handed back unchanged on every listener call.
 */
abstract class BaseGetRepretationTask extends BaseProcessable {

    private FileItem item;
    private DataTypes.Representation_Kind kind;

    @Override
    protected Object doInBackground(ProcessParam param) {
        return pollRepresentation(param);
    }

    /**
     * Must be non-null before polling starts, because pollRepresentation calls it without a check.
     */
    private RepretationStateListener listener;

    public RepretationStateListener getListener() {
        return listener;
    }

    public void setListener(RepretationStateListener listener) {
        this.listener = listener;
    }

    public BaseGetRepretationTask(FileItem item, DataTypes.Representation_Kind kind, RepretationStateListener listener) {
        this.item = item;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    protected void onSuccess(ProcessParam param,Object result) {
        // The cast holds because doInBackground always returns the Boolean from pollRepresentation.
        onResult(param,(Boolean) result);
    }

    /**
     * Empty by default; receives true only when the representation was generated.
     */
    protected void onResult(ProcessParam param, Boolean result){

    }
    

    /**
     * attempts counts from 1 on the first call and rises by one per poll.
     */
    protected abstract Representation fetchRepresentation(int attempts) throws NetworkException;

    protected Boolean pollRepresentation(ProcessParam param) {
        int attempts = 0;
        // Each pass makes one fetch. The loop ends early through a return, or here once the
        // thread's interrupt flag is set.
        while (!Thread.currentThread().isInterrupted()) {
            Representation representation = null;
            attempts++;
            try {
                // onAttempt is always sent before the fetch, with no representation yet.
                listener.onAttempt(item, kind, null, attempts);
                representation = fetchRepresentation(attempts);
            } catch (NetworkException e) {
                e.printStackTrace();
                listener.onError(item, kind, null, e);
                // A network failure ends polling at once. onError then carries the exception and
                // no representation.
                return false;
            }

            // An interrupt that arrives during the fetch ends polling with onPending and whatever
            // was fetched, possibly null.
            if (Thread.currentThread().isInterrupted()) {
                listener.onPending(item, kind, representation);
                return false;
            }

            if (representation == null) {
                // A missing response is reported as a failed generation, with a status of
                // generating_failed and no exception.
                Representation newFaultRepresentation = new Representation();
                newFaultRepresentation.status = Repertation_Status.generating_failed.name();
                listener.onError(item, kind, newFaultRepresentation, null);
                return false;
            }

            // These two statuses are final failures, so polling stops with a preview_not_supported
            // error.
            if (Repertation_Status.file_not_in_final_storage.name().equals(representation.status) || Repertation_Status.generating_failed.name().equals(representation.status)) {
                listener.onError(item, kind, representation, new NetworkException(NetworkException.NetExcep.preview_not_supported));
                return false;
            }

            // generated is the only status that makes the poll return true.
            if (Repertation_Status.generated.name().equals(representation.status)) {
                listener.onGenerated(item, kind, representation);
                return true;
            }

            // Any other status waits a second and polls again. For example, three non-final
            // replies followed by generated give attempts 1 to 4 and about three seconds of sleep.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, so the else branch is the
                // usual path. If the flag has been set again, onError is sent and the loop
                // condition then ends polling.
                if (Thread.currentThread().isInterrupted()) {
                    listener.onError(item, kind, representation, null);
                } else {
                    listener.onPending(item, kind, representation);
                    return false;
                }
            }
        }
        return false;
    }

}

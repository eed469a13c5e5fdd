/*
 * Observable progress state shared by transfer records: a state, total and current counts, a task
 * id, the last exception and an index drawn from a static counter at construction. Each on* method
 * and update sets the state, then notifies observers, while onUpdate and the setters change fields
 * silently. Equality compares index only.
 */
package com.cybezo.model.transfer;

import java.io.Serializable;
import java.util.Observable;

public abstract class TransferUpdateable extends Observable implements Serializable {
    public BaseState state = BaseState.start;
    public long total, current;
    public int task_id = -1;
    /**
     * Shared by every instance of every subclass, and advanced only in the constructor.
     */
    public static int INDEX = 0;

    public int index;
    TransferUpdateable() {
        // Once INDEX reaches Integer.MAX_VALUE it restarts at 0. Indexes therefore run from 0 to
        // MAX_VALUE - 1 and repeat after that many records, and repeated indexes compare equal.
        index = INDEX++;
        if (INDEX == Integer.MAX_VALUE)
            INDEX = 0;
    }

    public Exception exception;

    @Override
    public boolean equals(Object o) {
        return o instanceof TransferUpdateable && index == ((TransferUpdateable) o).index;
    }

    public Exception getException() {
        return exception;
    }

    public BaseState getState() {
        return state;
    }


    public int getTask_id() {
        return task_id;
    }

    public boolean isCanceled() {
        // Relies on state never being null, a rule that setState enforces.
        return state.equals(BaseState.cancel);
    }

    public boolean isFault() {
        return state.equals(BaseState.fault);
    }

    public boolean isSuccessed() {
        return state.equals(BaseState.success);
    }

    @Override
    public void notifyObservers(Object data) {
        // Observable delivers only when changed is set, and its no-argument notifyObservers calls
        // this method, so every notify here reaches observers.
        setChanged();
        super.notifyObservers(data);
    }

    public void onCancel() {
        state = BaseState.cancel;
        notifyObservers();
    }

    public void onException(Exception exception) {
        state = BaseState.fault;
        this.exception = exception;
        notifyObservers();
    }

    public void onStart() {
        state = BaseState.start;
        notifyObservers();
    }


    public void onSuccess(String result) {
        state = BaseState.success;
        notifyObservers();
    }

    public void onUpdate(BaseState state, long total, long current) {
        this.state = state;
        // Passing -1 for total or current keeps the old value. Unlike update, this notifies no
        // observer.
        if (total != -1)
            this.total = total;
        if (current != -1)
            this.current = current;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setState(BaseState state) {
        // A null state would make isCanceled, isFault and isSuccessed throw.
        if (state == null)
            throw new NullPointerException("state");
        this.state = state;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void update(long total, long current) {
        state = BaseState.update;
        if (total != -1)
            this.total = total;
        if (current != -1)
            this.current = current;
        notifyObservers();
    }


}

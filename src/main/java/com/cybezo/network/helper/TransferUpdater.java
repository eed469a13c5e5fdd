/*
 * Tracks transfer records of type T in two lists, active and failed, and passes their state
 * changes on to listeners. Transfer-engine events arrive by task id through the
 * StateChangeListener methods and are matched to records in those lists. Changes on the record
 * side arrive through Observer.update once addTask has subscribed the updater to the record.
 * update moves a record between the lists according to its state. It then notifies the global
 * listeners, followed by those tagged with the record's key.
 */
package com.cybezo.network.helper;

import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.TransferUpdateable;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.network.fransfer.base.StateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class TransferUpdater<T extends TransferUpdateable> implements StateChangeListener, Observer {


    private ArrayList<T> activeList = new ArrayList<>();
    private ArrayList<T> failedList = new ArrayList<>();
    protected ArrayList<OnTransferStateChangeListener<T>> listeners = new ArrayList<>();
    /**
     * Listeners for one key, as returned by getKey. A key's entry is dropped when its record is
     * cancelled, succeeds or faults.
     */
    private HashMap<Object, ArrayList<OnTransferStateChangeListener<T>>> taggedListeners = new HashMap<>();
    private ArrayList<OnQueueListUpdateListener> queueListUpdateListeners = new ArrayList<>();

    private T findInActive(final int task_id) {
        return FilterList.findFirst(activeList, new IObjectFilter<T>() {
            @Override
            public boolean accept(T o) {
                return o.getTask_id() == task_id;
            }
        });

    }

    private T findInFailed(final int task_id) {
        return FilterList.findFirst(failedList, new IObjectFilter<T>() {
            @Override
            public boolean accept(T o) {
                return o.getTask_id() == task_id;
            }
        });

    }

    /**
     * The default key is the record itself, so tagged listeners must be registered with the record
     * object unless a subclass returns something else.
     */
    protected Object getKey(T t) {
        return t;
    }

    public ArrayList<T> getActiveList() {
        return activeList;
    }


    @Override
    public void onCancel(int i) {
        // A cancelled task is searched for among active records, then among failed ones, and is
        // removed from both lists. No listener is notified here.
        T item = findInActive(i);
        if (item == null) {
            item = findInFailed(i);
        }
        if (item != null) {
            activeList.remove(item);
            failedList.remove(item);
        }

    }

    @Override
    public void onUpdate(int task_id, long done, long total) {

        T item = findInActive(task_id);
        if (item != null) {
            // The record receives total before done, the reverse of this method's parameter order.
            item.update(total, done);
        }
    }

    @Override
    public void onException(int task_id, Exception exception) {
        T item = findInActive(task_id);
        if (item != null) {
            // The record moves to the failed list before its onException runs, so anything that
            // reacts to that call already sees it there.
            activeList.remove(item);
            failedList.add(item);

            item.onException(exception);
        }
    }

    @Override
    public void onSuccess(int task_id, String result) {
        T item = findInActive(task_id);
        if (item != null) {
            // The record hears of success while it is still in the active list, and is removed
            // only afterwards.
            item.onSuccess(result);
            activeList.remove(item);
        }
    }

    public void addListener(OnTransferStateChangeListener<T> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addTaggedListener(Object tag, OnTransferStateChangeListener<T> listener) {
        ArrayList<OnTransferStateChangeListener<T>> tempListeners = taggedListeners.get(tag);
        if (tempListeners != null) {
            if (!tempListeners.contains(listener))
                tempListeners.add(listener);
        } else {
            tempListeners = new ArrayList<>();
            tempListeners.add(listener);
        }

        // The list is put back even when it already existed. A new tag gets a fresh list holding
        // just this listener.
        taggedListeners.put(tag, tempListeners);
    }

    public T findActiveById(final int task_id) {
        return FilterList.findFirst(activeList, new IObjectFilter<T>() {
            @Override
            public boolean accept(T o) {
                return o.getTask_id() == task_id;
            }
        });


    }

    public ArrayList<T> getFailedList() {
        return failedList;
    }

    /**
     * Adding a record that is in the failed list counts as a retry: it leaves that list and its
     * state is reset to start before onStart runs. The updater subscribes before onStart, so
     * observer notifications from that call already reach update. Queue listeners then get the two
     * counts. For example, with two records active and two failed, retrying one gives 3 and 1.
     */
    void addTask(T t) {
        activeList.add(t);
        if (failedList.contains(t)) {
            failedList.remove(t);
            t.state = BaseState.start;
        }
        t.addObserver(this);
        t.onStart();
        for (OnQueueListUpdateListener listener : queueListUpdateListeners) {
            listener.onQueueListUpdate(activeList.size(), failedList.size());
        }
    }

    public void removeListener(OnTransferStateChangeListener<T> listener) {
        listeners.remove(listener);
    }

    public void removeTaggedListener(Object tag, OnTransferStateChangeListener<T> listener) {
        ArrayList<OnTransferStateChangeListener<T>> tempListeners = taggedListeners.get(tag);
        if (tempListeners != null) {
            tempListeners.remove(listener);
        }
    }

    @Override
    public final void update(Observable observable, Object data) {
        TransferUpdateable updateable = (TransferUpdateable) observable;
        Object key = getKey((T) updateable);
        // Fetched before the cancel and terminal branches drop the key's entry, so tagged
        // listeners still hear the final state once.
        ArrayList<OnTransferStateChangeListener<T>> tempListener = taggedListeners.get(key);

        // Cancel removes the record from both lists. Success removes it, and fault moves it to the
        // failed list. Start brings it back to the active list without a duplicate. Other states
        // leave the lists alone.
        if (updateable.state.equals(BaseState.cancel)) {
            //remove temp listener
            taggedListeners.remove(key);
            activeList.remove(updateable);
            failedList.remove(updateable);
        } else if (updateable.state.equals(BaseState.success) || updateable.state.equals(BaseState.fault)) {

            activeList.remove(updateable);
            failedList.remove(updateable);
            if (updateable.state.equals(BaseState.fault)) {
                failedList.add((T) updateable);
            }

            //remove temp listener
            taggedListeners.remove(key);
        } else if (updateable.state.equals(BaseState.start)) {
            failedList.remove(updateable);
            if (!activeList.contains(updateable)) {
                activeList.add((T) updateable);
            }
        }

        // Global listeners are notified before tagged ones, each with the record, its key and the
        // observer data.
        for (OnTransferStateChangeListener<T> listener : listeners) {
            listener.onStateChange((T) updateable, key, data);
        }
        if (tempListener != null) {

            for (OnTransferStateChangeListener<T> listener : tempListener) {
                listener.onStateChange((T) updateable, key, data);
            }
        }

    }

}

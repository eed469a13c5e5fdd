package com.cybezo.framework.dataObtainer;

import android.content.Context;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;

import taskpoll.execute.TaskBuilder;

/**
 * Loads a page's data in the background, from the local library first when asked, then from the
 * network, and hands each result to onDataReceived on the page's thread. Results for a page whose
 * activity is gone are dropped.
 */
public abstract class TaskDataObtainer implements ProcessorInterface<Object> {
    public final BasePageInterface page;
    private boolean loadingLibrary;
    private boolean networkAfterLibrary;

    public TaskDataObtainer(BasePageInterface page) {
        this.page = page;
    }

    /**
     * Errors are handled inside; whatever it returns, null too, is the network result.
     */
    @Override
    public abstract Object loadFromNetwork();

    @Override
    public abstract Object loadFromLibrary();

    public abstract void onDataReceived(boolean isLocal, Object data);

    public Context getContext() {
        return page.getContext();
    }

    public boolean handleException(NetworkException e) {
        return page.handleException(e);
    }

    /**
     * With fromLibrary the local data is loaded first and, with useNetwork, the network's after
     * it; without it only the network is asked.
     */
    public void refreshData(boolean fromLibrary, boolean useNetwork) {
        if (fromLibrary) {
            loadingLibrary = true;
            networkAfterLibrary = useNetwork;
            TaskBuilder.getInstance().execute(new TaskDataObtainer$LoadSourceFormLibrary(this));
        } else if (useNetwork) {
            TaskBuilder.getInstance().execute(new TaskDataObtainer$LoadSourceFormNetwork(this));
        }
    }

    /**
     * A result has arrived, on the page's thread.
     */
    void setFiledComplete(Object result) {
        if (loadingLibrary) {
            loadingLibrary = false;
            onDataReceived(true, result);
            if (networkAfterLibrary) {
                TaskBuilder.getInstance().execute(new TaskDataObtainer$LoadSourceFormNetwork(this));
            }
        } else {
            onDataReceived(false, result);
        }
    }
}

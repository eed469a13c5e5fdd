package com.cybezo.share.event;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public abstract class ShareLinkTask extends BaseProcessable{

    abstract void runTask();

    // Runs the work in the background step; results are delivered through listeners, not returned.
    @Override
    protected Object doInBackground(ProcessParam processParam) {
        runTask();
        return null;
    }

    /**
     * Nothing to do here, since runTask has already notified its listener.
     */
    @Override
    protected void onSuccess(ProcessParam processParam, Object o) {

    }


}

/*
 * Background task that asks its obtainer to load from the network, then hands the result to the
 * obtainer's setFiledComplete on the UI thread through the obtainer's page. The obtainer is fixed
 * at construction; doInBackground produces the result and onSuccess delivers it.
 */
package com.cybezo.framework.dataObtainer;

import com.cybezo.framework.BaseActivity;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class TaskDataObtainer$LoadSourceFormNetwork extends BaseProcessable {
        final TaskDataObtainer obtainer;

        TaskDataObtainer$LoadSourceFormNetwork(TaskDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        @Override
        protected Object doInBackground(ProcessParam param) {
            return obtainer.loadFromNetwork();
        }

        @Override
        protected void onSuccess(ProcessParam param, final Object result) {
            BaseActivity activity = obtainer.page.getBaseActivity();
            // A missing or finishing activity drops the result, so nothing is delivered to a page
            // that is being torn down.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            obtainer.page.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    obtainer.setFiledComplete(result);
                }
            });
        }
    }

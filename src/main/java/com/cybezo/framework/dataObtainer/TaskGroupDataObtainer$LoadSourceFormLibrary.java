/*
 * Background task that reads grouped data from the obtainer's library and feeds it to
 * setDataComplete with false. Nothing is delivered when the page's activity is gone or finishing.
 * The "get_form_net" parameter decides whether the result already is a list of lists or a single
 * item that has to be wrapped.
 */
package com.cybezo.framework.dataObtainer;

import com.cybezo.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class TaskGroupDataObtainer$LoadSourceFormLibrary extends BaseProcessable {
        final TaskGroupDataObtainer obtainer;

        TaskGroupDataObtainer$LoadSourceFormLibrary(TaskGroupDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        @Override
        protected Object doInBackground(ProcessParam param) {
            return obtainer.loadFromLibrary();
        }

        @Override
        protected void onSuccess(ProcessParam param, final Object result) {
            BaseActivity activity = obtainer.page.getBaseActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Example: with "get_form_net" false and a result r, setDataComplete receives the
            // one-element list [r], and is called directly rather than through runOnUiThread.
            if ((Boolean) param.get("get_form_net")) {
                obtainer.page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<List> data = (List<List>) result;
                        obtainer.setDataComplete(data, false);
                    }
                });
            } else {
                List data = new ArrayList<>();
                data.add(result);
                obtainer.setDataComplete(data, false);
            }
        }
    }

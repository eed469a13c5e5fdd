/*
 * Background task that loads one page of grouped items. It reads the page number and page size
 * from its parameters and asks the obtainer for that page. On the UI thread it passes the
 * resulting list of lists to setDataComplete with true. Failures are reported to the obtainer's
 * onLoadError after the base handling.
 */
package com.cybezo.framework.dataObtainer;

import com.cybezo.network.NetworkException;

import java.util.List;

import lombok.NonNull;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class TaskGroupDataObtainer$LoadPageItemDataTask extends BaseProcessable {
        /**
         * Page number and page size of the last request, copied from the parameters in
         * doInBackground.
         */
        private int page;
        private int pageItemCount;
        final TaskGroupDataObtainer obtainer;

        TaskGroupDataObtainer$LoadPageItemDataTask(TaskGroupDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        @Override
        protected Object doInBackground(ProcessParam param) throws NetworkException {
            // The casts unbox Integers, so a missing "page" or "pageItemCount" entry throws a
            // NullPointerException here.
            this.page = (Integer) param.get("page");
            this.pageItemCount = (Integer) param.get("pageItemCount");
            return obtainer.loadPageItemData(page, pageItemCount);
        }

        @Override
        protected void onError(Exception e) {
            super.onError(e);
            obtainer.onLoadError(e);

        }

        @Override
        protected void onSuccess(ProcessParam param, @NonNull final Object result) {
            if (result == null) throw new NullPointerException("result");
            obtainer.page.runOnUiThread(new
                                    Runnable() {
                                        @Override
                                        public void run() {
                                            List<List> data = (List<List>) result;
                                            obtainer.setDataComplete(data, true);
                                        }
                                    });
        }
    }

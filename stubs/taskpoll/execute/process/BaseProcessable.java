// Stands in for the taskpoll library's BaseProcessable (not served by any registry): a task whose
// work runs on a pool thread and whose result or exception is handed to its hooks, and to its
// listener, on the main looper.
package taskpoll.execute.process;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseProcessable<T> implements Processable, Runnable {
    private ProcessParam param;
    private Processable$ProcessableListener listener;
    private volatile boolean cancelled;
    private Thread worker;

    public BaseProcessable<T> withParam(ProcessParam param) {
        this.param = param;
        return this;
    }

    public void setListener(Processable$ProcessableListener listener) {
        this.listener = listener;
    }

    /**
     * The work, on a pool thread. What it returns goes to onSuccess; what it throws, to onError.
     */
    protected abstract T doInBackground(ProcessParam param) throws Exception;

    protected void onSuccess(ProcessParam param, T result) {
    }

    protected void onError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Interrupts the work if it runs. A cancelled task calls neither hook; its listener is told it
     * failed.
     */
    public void cancel() {
        synchronized (this) {
            cancelled = true;
            if (worker != null) {
                worker.interrupt();
            }
        }
    }

    @Override
    public void run() {
        final ProcessParam p = param != null ? param : new ProcessParam();
        final Processable$ProcessableListener l = listener;
        if (l != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    l.onProcessStart(BaseProcessable.this, p);
                }
            });
        }
        T result = null;
        Exception error = null;
        synchronized (this) {
            worker = Thread.currentThread();
        }
        try {
            if (!cancelled) {
                result = doInBackground(p);
            }
        } catch (Exception e) {
            error = e;
        } finally {
            synchronized (this) {
                worker = null;
                // The pool thread goes on to other tasks without this task's interrupt.
                Thread.interrupted();
            }
        }
        final T r = result;
        final Exception e = error;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    if (l != null) l.onProcessFailed(BaseProcessable.this, p);
                } else if (e != null) {
                    onError(e);
                    if (l != null) l.onProcessFailed(BaseProcessable.this, p);
                } else {
                    onSuccess(p, r);
                    if (l != null) l.onProcessComplete(BaseProcessable.this, p, r);
                }
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stands in for the taskpoll library's TaskBuilder (not served by any registry): the shared task
// pool, which grows a thread for each task that finds none free, and executers of a fixed size.
package taskpoll.execute;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import taskpoll.execute.process.BaseProcessable;

public class TaskBuilder {
    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "taskpoll-" + THREADS.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };
    private static TaskBuilder instance;

    private final TaskExecuter executer = new TaskExecuter(Executors.newCachedThreadPool(FACTORY));

    public static synchronized TaskBuilder getInstance() {
        if (instance == null) {
            instance = new TaskBuilder();
        }
        return instance;
    }

    /**
     * An executer of its own with the given number of threads; with 1, its tasks run one by one.
     */
    public static TaskExecuter create(int threads) {
        return new TaskExecuter(Executors.newFixedThreadPool(threads, FACTORY));
    }

    public void execute(BaseProcessable<?> task) {
        executer.execute(task);
    }
}

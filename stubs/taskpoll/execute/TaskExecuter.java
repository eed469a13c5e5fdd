// Stands in for the taskpoll library's TaskExecuter (not served by any registry): a pool of worker
// threads that runs the tasks given to it.
package taskpoll.execute;

import java.util.concurrent.ExecutorService;

import taskpoll.execute.process.BaseProcessable;

public class TaskExecuter {
    private final ExecutorService executor;

    TaskExecuter(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(BaseProcessable<?> task) {
        executor.execute(task);
    }
}

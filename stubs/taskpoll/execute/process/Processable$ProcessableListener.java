// Stands in for the taskpoll library's task listener (not served by any registry), under the name
// the code uses: told on the main looper when a task starts, completes or fails.
package taskpoll.execute.process;

public interface Processable$ProcessableListener {
    void onProcessStart(Processable task, ProcessParam param);

    void onProcessComplete(Processable task, ProcessParam param, Object result);

    void onProcessFailed(Processable task, ProcessParam param);
}

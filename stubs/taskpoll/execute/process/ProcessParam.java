// Stands in for the taskpoll library's ProcessParam (not served by any registry): the named values
// a task's work reads.
package taskpoll.execute.process;

import java.util.HashMap;

public class ProcessParam {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public ProcessParam() {
    }

    public ProcessParam(String key, Object value) {
        values.put(key, value);
    }

    public ProcessParam put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }
}

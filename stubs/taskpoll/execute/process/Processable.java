// Stands in for the taskpoll library's Processable (not served by any registry): what a
// Processable$ProcessableListener is told about.
package taskpoll.execute.process;

public interface Processable {
}

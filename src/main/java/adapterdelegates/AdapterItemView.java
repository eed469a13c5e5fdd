package adapterdelegates;

/**
 * A view that stands for one row of type T of a delegated list.
 */
public interface AdapterItemView<T> {
}

package coroutines;

/**
 * Implemented by the dispatchers of coroutines.dispatch; no member of it is called.
 */
public interface DispatcherSupport {
}

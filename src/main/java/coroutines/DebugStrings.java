package coroutines;

/**
 * Texts for printing coroutine pieces.
 */
public final class DebugStrings {
    private DebugStrings() {
    }

    // The simple name of the object's class, e.g. "Dispatcher" for a Dispatcher.
    public static String classSimpleName(Object object) {
        return object.getClass().getSimpleName();
    }
}

// Stand-in for the analytics SDK's event bus, which can't be had here: it keeps each listener by
// the event it listens to.
package d.b.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class u1 {
    private static final u1 INSTANCE = new u1();
    public final Map<String, List<Object>> listeners = new HashMap<>();

    private u1() {
    }

    public static u1 a() {
        return INSTANCE;
    }

    public void a(String event, Object listener) {
        listeners.computeIfAbsent(event, key -> new ArrayList<>()).add(listener);
    }
}

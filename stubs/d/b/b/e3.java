// Stand-in for the analytics SDK's settings store, which can't be had here: it keeps each setting.
package d.b.b;

import java.util.HashMap;
import java.util.Map;

public final class e3 {
    private static final e3 INSTANCE = new e3();
    public final Map<String, Object> settings = new HashMap<>();

    private e3() {
    }

    public static e3 a() {
        return INSTANCE;
    }

    public void a(String name, Object value) {
        settings.put(name, value);
    }
}

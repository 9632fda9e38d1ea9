// Stand-in for the analytics SDK's module registry, which can't be had here: it keeps the modules.
package d.b.b;

import java.util.ArrayList;
import java.util.List;

public final class b2 {
    public static final List<c2> modules = new ArrayList<>();

    private b2() {
    }

    public static void a(c2 module) {
        modules.add(module);
    }
}

// Stand-in for the analytics SDK's log, which can't be had here: it keeps its switch and level
// and writes to Android's log.
package d.b.b;

import android.util.Log;

public final class z1 {
    // Set when the SDK's logging is switched off.
    public static boolean a;
    // The lowest android.util.Log level that is written.
    public static int b = Log.WARN;

    private z1() {
    }

    public static void a(int level, String tag, String message) {
        if (!a && level >= b) {
            Log.println(level, tag, message);
        }
    }
}

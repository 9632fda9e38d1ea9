// Stand-in for the analytics SDK's agent, which can't be had here: nothing is sent anywhere; it
// keeps what the app's start hands it so that the start can be seen to have run.
package d.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
    // The listener the start registers for session events.
    public static final Object a_3 = new Object();
    // The key, stored by the start before it calls a(Context, String).
    public static String b_4;
    public static Context startedContext;
    public static String startedKey;

    private FlurryAgent() {
    }

    // Whether the SDK runs on this device; the stand-in runs everywhere.
    public static boolean b() {
        return true;
    }

    // Starts the agent for this context with this key.
    public static void a(Context context, String key) {
        startedContext = context;
        startedKey = key;
    }

    // The settings the start reads: a report-session-metrics flag, the log level, the time a
    // session may be resumed in, capture of uncaught exceptions, proton, background sessions in
    // metrics, and the modules.
    public static final class Builder {
        public boolean a = true;
        public int b = 5;
        public long c = 10000L;
        public boolean d = true;
        public boolean e = false;
        public boolean f = true;
        public final List<FlurryModule> g = new ArrayList<>();
    }
}

/*
 * Application subclass that records itself as a process-wide singleton and configures the Flurry
 * agent at startup. onCreate stores this in App.instance. Only if FlurryAgent.b() returns true
 * does it read a fresh FlurryAgent.Builder's fields, pass them into shared settings held by z1, e3
 * and u1, register the builder's modules with b2, and start the agent with the API key.
 * Companion.getInstance reads App.instance, so it works only after onCreate has run.
 */
package fun.tooling.card;

import android.app.Application;

import d.b.a.FlurryAgent;
import d.b.a.FlurryModule;
import d.b.b.b2;
import d.b.b.c2;
import d.b.b.e3;
import d.b.b.u1;
import d.b.b.z1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class App extends Application {
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    /**
     * Null until onCreate sets it; getInstance throws rather than return it while null.
     */
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        boolean sessionMetricsDefaultValue = true;

        String flurryApiKey = "YOUR_FLURRY_API_KEY";
        // Applies the Flurry builder's default settings and starts the agent
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        if (FlurryAgent.b()) {
            List<FlurryModule> pulseEventTypes = builder.g;
            boolean proton = builder.e;
            boolean captureUncaughtExceptions = builder.d;
            long continueSessionMillis = builder.c;
            int logLevel = builder.b;
            boolean sessionMetrics = builder.f;
            boolean reportSessionMetrics = builder.a;
            if (FlurryAgent.b()) {
                u1.a().a("com.flurry.android.sdk.FlurrySessionEvent", FlurryAgent.a_3);
            }
            if (FlurryAgent.b()) {
                // The flag is stored inverted: a builder value of true writes false to z1.a.
                if (reportSessionMetrics) {
                    z1.a = false;
                } else {
                    z1.a = true;
                }
            }
            if (FlurryAgent.b()) {
                z1.b = logLevel;
            }
            if (FlurryAgent.b()) {
                // Values under 5000 ms are rejected: 3000 is only logged at level 6 and never
                // stored, while 10000 is saved as ContinueSessionMillis.
                if (continueSessionMillis < 5000L) {
                    z1.a(6, "d.b.a.a", "Invalid time set for session resumption: " + continueSessionMillis);
                } else {
                    e3.a().a("ContinueSessionMillis", continueSessionMillis);
                }
            }
            if (FlurryAgent.b()) {
                e3.a().a("CaptureUncaughtExceptions", captureUncaughtExceptions);
            }
            boolean isYahooApp = false;
            // getIdentifier returns 0 when the app defines no FLURRY_IS_YAHOO_APP bool resource,
            // which leaves isYahooApp false.
            int identifier = getResources().getIdentifier("FLURRY_IS_YAHOO_APP", "bool", getPackageName());
            if (identifier != 0) {
                isYahooApp = getResources().getBoolean(identifier);
                z1.a(4, "d.b.a.a", "Found FLURRY_IS_YAHOO_APP resource id. Value: " + isYahooApp);
            }
            // When isYahooApp is true, the proton flag is stored, and a false proton also sets
            // analyticsEnabled to true. Otherwise a true proton only logs a level-5 warning.
            if (isYahooApp) {
                e3.a().a("ProtonEnabled", proton);
                if (!proton) {
                    e3.a().a("analyticsEnabled", sessionMetricsDefaultValue);
                }
            } else if (proton) {
                z1.a(5, "d.b.a.a", "Flurry Pulse is not available anymore and the API will be removed in an upcoming release");
            }
            if (FlurryAgent.b()) {
                e3.a().a("IncludeBackgroundSessionsInMetrics", sessionMetrics);
            }
            Iterator<FlurryModule> iterator = pulseEventTypes.iterator();
            while (iterator.hasNext()) {
                FlurryModule pulseEventType = iterator.next();
                // Every builder module must also be a c2 for this cast to succeed.
                b2.a((c2)pulseEventType);
            }
            // The key is stored on FlurryAgent before FlurryAgent.a receives it along with this
            // application.
            FlurryAgent.b_4 = flurryApiKey;
            FlurryAgent.a(this, flurryApiKey);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        public final App getInstance() {
            App app = App.instance;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inst");
                // Unreachable, since the call above always throws.
                throw null;
            } else {
                return app;
            }
        }
    }
}

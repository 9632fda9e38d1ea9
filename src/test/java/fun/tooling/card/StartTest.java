/*
 * Launches the app through the manifest's launcher intent and checks the start: the activity
 * class, the App singleton, the key and context handed to FlurryAgent, the settings recorded in
 * e3, and an empty card list.
 */
package fun.tooling.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.card.CardRepository;

import d.b.a.FlurryAgent;
import d.b.b.e3;

import fun.tooling.card.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsAppAnalyticsAndAnEmptyCardList() throws Exception {
        // Other tests in this JVM may have left cards in the shared database.
        Screens.inBackground(() -> fun.tooling.card.model.Db.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
        Activity activity = Screens.launch();

        assertTrue(activity instanceof MainActivity);
        assertSame(RuntimeEnvironment.getApplication(), App.Companion.getInstance());
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.startedKey);
        // The context passed to the agent must be the application singleton itself.
        assertSame(App.instance, FlurryAgent.startedContext);
        assertEquals(10000L, e3.a().settings.get("ContinueSessionMillis"));
        assertEquals(true, e3.a().settings.get("CaptureUncaughtExceptions"));
        RecyclerView list = activity.findViewById(R.id.list);
        // Waits for the repository's first load, so the zero counts below reflect an empty table
        // and not a query that has not run yet.
        Screens.waitFor(() -> CardRepository.cards.getValue() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }
}

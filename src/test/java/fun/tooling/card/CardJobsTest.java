/*
 * Tests the card list and the card screen end to end under Robolectric: the database is emptied
 * before each test and rows are added through Screens.saveCard. The list is expected to follow the
 * database in id order. openFirstCard taps a card as a user does and builds the card screen from
 * the intent that tap started, and the camera tests reuse it. Further tests cover renaming,
 * deleting and a card screen started without an id.
 */
package fun.tooling.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.card.Card;
import app.card.CardRepository;

import fun.tooling.card.model.Db;
import fun.tooling.card.ui.CardActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    @Before
    public void emptyDatabase() throws Exception {
        Screens.inBackground(() -> Db.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new java.util.ArrayList<>();
        // Reads only the rows currently attached to the list, in layout order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listShowsSavedCardsInIdOrderAndFollowsTheDatabase() throws Exception {
        Screens.saveCard("f1.jpg", "", "Library");
        Screens.saveCard("f2.jpg", "", "Gym");
        Activity activity = Screens.launch();
        RecyclerView list = activity.findViewById(R.id.list);

        Screens.waitFor(() -> list.getChildCount() == 2);
        // The cards saved first are expected first, matching the order in which the rows were
        // saved.
        assertEquals(List.of("Library", "Gym"), names(list));
        ImageView front = list.getChildAt(1).findViewById(R.id.front);
        Screens.waitFor(() -> front.getDrawable() != null);
        // The second card overlaps the first, leaving a finger's height of it in view.
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)) < 0);

        // A row saved after launch appears without relaunching, through the repository's live
        // list.
        Screens.saveCard("f3.jpg", "", "Shop");
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals(List.of("Library", "Gym", "Shop"), names(list));
    }

    /** Opens the list and taps the first card's front, as a user does; returns the card screen. */
    static CardActivity openFirstCard() throws Exception {
        Activity list = Screens.launch();
        RecyclerView cards = list.findViewById(R.id.list);
        Screens.waitFor(() -> cards.getChildCount() > 0);
        // Robolectric records the started intent instead of starting the screen, so the test
        // builds the card screen from that intent itself.
        cards.getChildAt(0).findViewById(R.id.front).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), intent.getComponent().getClassName());
        CardActivity screen = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        // Waits until the front view has a transition name, which the next test shows to be the
        // card's id.
        Screens.waitFor(() -> screen.findViewById(R.id.front).getTransitionName() != null);
        return screen;
    }

    private static Card savedCard() {
        List<Card> cards = CardRepository.cards.getValue();
        // Null both before the list has loaded and once the table is empty, so callers can wait
        // for a deletion.
        return cards == null || cards.isEmpty() ? null : cards.get(0);
    }

    @Test
    public void tappingACardOpensItsScreenWithNameFrontAndBackOrAdd() throws Exception {
        Screens.saveCard("f1.jpg", "", "Library");
        CardActivity screen = openFirstCard();
        int id = savedCard().id;

        TextView name = screen.findViewById(R.id.name);
        Screens.waitFor(() -> name.getText().toString().equals("Library"));
        // The shared-element names are the id for the front and the id followed by n for the name,
        // for example 5 and 5n.
        assertEquals(String.valueOf(id), screen.findViewById(R.id.front).getTransitionName());
        assertEquals(id + "n", name.getTransitionName());
        ImageView front = screen.findViewById(R.id.front);
        Screens.waitFor(() -> front.getDrawable() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.back).getVisibility());

        // Once the card has a back photo, the back shows and the add button goes.
        Card card = savedCard();
        card.backImagePath = "f1.jpg";
        // Inserting the row again, with its existing id and a back path, is expected to update the
        // card the screen is observing.
        Screens.inBackground(() -> Db.getDatabase(screen).cardDao().insert(card));
        Screens.waitFor(() -> screen.findViewById(R.id.back).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void aCardScreenWithoutAnIdCloses() {
        // The intent carries no card id, so the screen finishes straight away.
        CardActivity screen = Robolectric.buildActivity(CardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
    }

    private static void tapMenuItem(CardActivity screen, int item) {
        // The menu view opens a dialog whose items are the menu entries, and after idling the
        // latest dialog is that menu.
        screen.findViewById(R.id.menu).performClick();
        Screens.idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
    }

    @Test
    public void renameSavesANewNameAndNothingForAnUnchangedOne() throws Exception {
        Screens.saveCard("f1.jpg", "", "Library");
        CardActivity screen = openFirstCard();
        TextView name = screen.findViewById(R.id.name);
        Screens.waitFor(() -> name.getText().toString().equals("Library"));

        // Tapping the name opens the rename dialog, filled in with the current name.
        name.performClick();
        androidx.appcompat.app.AlertDialog dialog = Screens.shownDialog();
        TextView input = dialog.findViewById(R.id.input);
        assertEquals("Library", input.getText().toString());
        input.setText("City library");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> name.getText().toString().equals("City library"));
        Screens.waitFor(() -> "City library".equals(savedCard().name));

        // Counts the writes to table c from here on.
        int[] writes = {0};
        // Room invalidates table c after each write to it, so any save of the unchanged name would
        // raise the count.
        Db.getDatabase(screen).getInvalidationTracker().addObserver(
                new androidx.room.InvalidationTracker.Observer("c") {
                    @Override
                    public void onInvalidated(java.util.Set<String> tables) {
                        writes[0]++;
                    }
                });
        tapMenuItem(screen, R.id.name);
        dialog = Screens.shownDialog();
        assertEquals("City library", ((TextView) dialog.findViewById(R.id.input)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling, sleeping and idling again give a background write and its invalidation time to
        // arrive before the count is read.
        Screens.idle();
        Thread.sleep(300);
        Screens.idle();
        assertEquals(0, writes[0]);
    }

    @Test
    public void deleteClosesTheScreenAndRemovesTheRowAndImages() throws Exception {
        // The card has both a front and a back image, so the test can see that both files are
        // removed.
        Screens.saveCard("f1.jpg", "b1.jpg", "Library");
        CardActivity screen = openFirstCard();
        Screens.waitFor(() -> screen.findViewById(R.id.back).getVisibility() == View.VISIBLE);
        java.io.File files = screen.getFilesDir();

        tapMenuItem(screen, R.id.delete);
        // Delete finishes the screen first, and the row and file removals are awaited afterwards.
        assertTrue(screen.isFinishing());
        Screens.waitFor(() -> savedCard() == null);
        Screens.waitFor(() -> !new java.io.File(files, "f1.jpg").exists());
        // The back file is checked without waiting, once the front's removal has been seen.
        assertFalse(new java.io.File(files, "b1.jpg").exists());
    }
}

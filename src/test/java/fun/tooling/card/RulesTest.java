/*
 * Checks the card rules under Robolectric: the DAO's ids, replacement, deletion and ordering as
 * seen through LiveData, Card's Parcel round trip, the list's margin decoration, and the card
 * ratio that CCView and AutoFitTextureView measure to. Database work runs through
 * Screens.inBackground and results are polled with Screens.waitFor, because queries run off the
 * main thread and LiveData delivers on the main looper. Tests that count rows clear the shared
 * database first.
 */
package fun.tooling.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.card.Card;
import app.card.CardDao;

import fun.tooling.card.model.Db;
import fun.tooling.card.widget.AutoFitTextureView;
import fun.tooling.card.widget.CCView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Turns the LiveData's current list into "id:name" rows; getValue must already be non-null, so
     * callers wait for a first result before using it.
     */
    private static List<String> rows(LiveData<List<Card>> cards) {
        List<String> rows = new ArrayList<>();
        for (Card card : cards.getValue()) {
            rows.add(card.id + ":" + card.name);
        }
        return rows;
    }

    @Test
    public void daoGivesId0ANewIdReplacesAnExistingIdDeletesAndListsInIdOrder() throws Exception {
        CardDao dao = Db.getDatabase(RuntimeEnvironment.getApplication()).cardDao();
        Screens.inBackground(() -> Db.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
        LiveData<List<Card>> cards = dao.getCards();
        // Without an active observer the LiveData does not run its query, and getValue stays null.
        cards.observeForever(list -> { });
        Screens.inBackground(() -> {
            dao.insert(new Card(1000, "a.jpg", "", "A"));
            dao.insert(new Card(0, "b.jpg", "", "B"));
            dao.insert(new Card(500, "c.jpg", "", "C"));
        });
        Screens.waitFor(() -> cards.getValue() != null && cards.getValue().size() == 3);
        // Id 0 gets one more than the largest id present (1000 → 1001), and the rows come back
        // sorted by id, not in insertion order.
        assertEquals(List.of("500:C", "1000:A", "1001:B"), rows(cards));

        Screens.inBackground(() -> {
            // Inserting id 1000 again replaces its row, so the name becomes A2 and no row is
            // added; the delete matches on id alone, since its other fields are empty.
            dao.insert(new Card(1000, "a.jpg", "", "A2"));
            dao.delete(new Card(500, "", "", ""));
        });
        // Polls for the exact list, because the two changes may arrive as separate updates.
        Screens.waitFor(() -> rows(cards).equals(List.of("1000:A2", "1001:B")));
    }

    @Test
    public void cardTravelsThroughAParcelAndANullStringFailsToRead() {
        Card card = new Card(7, "f.jpg", "b.jpg", "Gym");
        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written field.
        parcel.setDataPosition(0);
        assertEquals(card, Card.CREATOR.createFromParcel(parcel));

        card.name = null;
        Parcel broken = Parcel.obtain();
        card.writeToParcel(broken, 0);
        broken.setDataPosition(0);
        // A null name is written, and reading it back throws NullPointerException.
        assertThrows(NullPointerException.class, () -> Card.CREATOR.createFromParcel(broken));
    }

    @Test
    public void marginDecorationSpacesTheFirstOverlapsOthersAndSpacesBelowTheLast() throws Exception {
        Screens.inBackground(() -> Db.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
        for (String name : new String[] {"A", "B", "C"}) {
            Screens.saveCard("", "", name);
        }
        Activity activity = Screens.launch();
        RecyclerView list = activity.findViewById(R.id.list);
        Screens.waitFor(() -> list.getChildCount() == 3);
        RecyclerView.LayoutManager layout = list.getLayoutManager();
        float density = activity.getResources().getDisplayMetrics().density;
        // Card height is the list width less 16 dp padding on each side, times 17/27, and the
        // overlap is that height less 56 dp; e.g. width 432 px at density 1: 400 × 17 / 27 ≈
        // 251.85, minus 56 gives 195 after truncation.
        int card = (int) ((list.getMeasuredWidth() - 2 * 16 * density) * 17 / 27f - 56 * density);

        assertEquals((int) (16 * density), layout.getTopDecorationHeight(list.getChildAt(0)));
        assertEquals(-card, layout.getTopDecorationHeight(list.getChildAt(1)));
        // Middle cards get no bottom space; only the last one does.
        assertEquals(0, layout.getBottomDecorationHeight(list.getChildAt(1)));
        assertEquals(-card, layout.getTopDecorationHeight(list.getChildAt(2)));
        assertEquals((int) (96 * density), layout.getBottomDecorationHeight(list.getChildAt(2)));
    }

    @Test
    public void cardViewsKeepTheCardRatioAndThePreviewGrowsToItsAspect() {
        // An exact width with an unspecified height leaves the height for the view to choose.
        int width = MeasureSpec.makeMeasureSpec(270, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        CCView card = new CCView(RuntimeEnvironment.getApplication(), null);
        card.measure(width, height);
        assertEquals(270, card.getMeasuredWidth());
        // 270 × 17 / 27 = 170.
        assertEquals(170, card.getMeasuredHeight());

        AutoFitTextureView preview = new AutoFitTextureView(RuntimeEnvironment.getApplication());
        preview.measure(width, height);
        assertEquals(170, preview.getMeasuredHeight());
        preview.setAspectRatio(3, 4);
        preview.layout(0, 0, 1080, 1200);
        // At 3:4 the 1080 px width needs 1440 px of height; the 240 px over the 1200 px bounds is
        // split evenly, giving top -120 and bottom 1320.
        assertEquals(-120, preview.getTop());
        assertEquals(1320, preview.getBottom());
        // With the ratio off, the last difference still applies.
        preview.setAspectRatio(0, 0);
        preview.layout(0, 0, 1080, 1200);
        assertEquals(-120, preview.getTop());
        // Negative sizes are rejected.
        assertThrows(IllegalArgumentException.class, () -> preview.setAspectRatio(-1, 2));
    }
}

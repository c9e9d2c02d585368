/*
 * Robolectric tests of ItemList, the stock screen. They cover rows built from the stored entries
 * with expiry icons, image search on a row click, removal with confirmation and its refusal for
 * basics, removal of entries that share an ID, picking an expiry date in a popup, and the
 * days-left message. Each test starts from the stock that openStock writes. Every click is
 * followed by idling the main looper, so dialogs and popups are posted before they are read.
 */
package com.zalterel.rollingdinner;

import static com.zalterel.rollingdinner.Screens.day;
import static com.zalterel.rollingdinner.Screens.icon;
import static com.zalterel.rollingdinner.Screens.idle;
import static com.zalterel.rollingdinner.Screens.open;
import static com.zalterel.rollingdinner.Screens.row;
import static com.zalterel.rollingdinner.Screens.stock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StockTest {

    /**
     * The entry is dated five days ahead and kept as a constant, so the stored string can be
     * compared exactly.
     */
    private static final String HAKE = "000005," + day(5);

    @Rule
    public final Screens.Server server = new Screens.Server();

    /**
     * Tests that write their own stock and reopen the screen replace these fields.
     */
    private SharedPreferences prefs;
    private ItemList stockList;

    /** Rows: Salt, Olive oil, Water (basics), Tomato (perishable), Onion, Hake (perishable, dated). */
    @Before
    public void openStock() {
        // Four entries give six rows, because the first entry yields three rows.
        prefs = stock("000000", "000001", HAKE, "000002");
        stockList = open(ItemList.class, new Intent());
    }

    private String name(int position) {
        return ((TextView) row(stockList, position).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Rebuilds the row on each call and idles afterwards, so any dialog or popup the click posts
     * exists when the test reads it.
     */
    private void click(int position, int view) {
        row(stockList, position).findViewById(view).performClick();
        idle();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Clicks a button of the latest alert dialog, then idles so the effects of the answer are
     * applied.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void listsTheStoredIngredientsWithTheirExpiryIcons() {
        assertEquals(6, ((ListView) stockList.findViewById(R.id.listGame)).getCount());
        assertEquals("Tomato", name(3));
        // Tomato has no date and shows the clock icon, while Hake has a date and shows the expires
        // icon.
        assertEquals(R.drawable.ic_clock, icon(row(stockList, 3), R.id.expiresImg));
        assertEquals("Onion", name(4));
        assertFalse(row(stockList, 4).findViewById(R.id.expiresImg).isEnabled());
        assertEquals("Hake", name(5));
        assertEquals(R.drawable.ic_expires, icon(row(stockList, 5), R.id.expiresImg));
    }

    @Test
    public void rowClickSearchesImagesOfTheIngredient() {
        ((ListView) stockList.findViewById(R.id.listGame)).performItemClick(null, 3, 3);
        CatalogTest.assertSearch("kitchen+Tomato", shadowOf(stockList).getNextStartedActivity());
    }

    @Test
    public void removingABasicIsRefusedAndAnotherAsksFirst() {
        // Row 0 is a basic, so removal is refused with removeBasic and no confirmation is asked.
        click(0, R.id.deleteImg);
        assertEquals(stockList.getText(R.string.removeBasic).toString(), message());
        click(3, R.id.deleteImg);
        assertEquals(stockList.getText(R.string.mnsDelete).toString(), message());
        // Declining leaves the stored size and the rows as they were.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, prefs.getInt("size", 0));
        assertEquals("Tomato", name(3));
        click(3, R.id.deleteImg);
        // Confirming drops Tomato's entry at item1 and moves later entries down one slot, so Hake
        // goes from item2 to item1 and item3 is removed.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, prefs.getInt("size", 0));
        assertEquals(HAKE, prefs.getString("item1", null));
        assertEquals("000002", prefs.getString("item2", null));
        assertFalse(prefs.contains("item3"));
        // The list shrinks from six rows to five, and Onion moves up to position 3.
        assertEquals(5, ((ListView) stockList.findViewById(R.id.listGame)).getCount());
        assertEquals("Onion", name(3));
    }

    /** Lentils and beans share one ID: once it is gone, removing the other keeps the stock whole. */
    @Test
    public void removingIngredientsThatShareAnIdDropsOneEntry() {
        // Both removals act on row 4. The first deletes entry 000020. The second finds no entry
        // left for that ID and must leave the others alone, so size goes from 3 to 2 and item1
        // becomes 000002.
        prefs = stock("000000", "000020", "000002");
        stockList = open(ItemList.class, new Intent());
        assertEquals("Lentils", name(4));
        for (int i = 0; i < 2; i++) {
            click(4, R.id.deleteImg);
            answer(AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(2, prefs.getInt("size", 0));
        assertEquals("000002", prefs.getString("item1", null));
    }

    /**
     * Opens the date popup from Tomato's expiry icon, sets the picker to the given offset from
     * today and submits. Submitting closes the popup even when the date is rejected.
     */
    private PopupWindow pickDate(int days) {
        click(3, R.id.expiresImg);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        ((DatePicker) popup.getContentView().findViewById(R.id.simpleDatePicker))
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.submitButton).performClick();
        assertFalse(popup.isShowing());
        return popup;
    }

    @Test
    public void aFutureDateIsStoredAndAPastOneIsNot() {
        // A date three days in the past leaves Tomato's entry without a date.
        pickDate(-3);
        assertEquals("000001", prefs.getString("item1", null));
        // A date seven days ahead is stored after a comma as yyyyMMdd, and the row switches to the
        // expires icon.
        pickDate(7);
        assertEquals("000001," + day(7), prefs.getString("item1", null));
        assertEquals(R.drawable.ic_expires, icon(row(stockList, 3), R.id.expiresImg));
    }

    @Test
    public void aDatedItemTellsTheDaysLeft() {
        // Hake is dated five days ahead, yet the expected message is prodExpired followed by 4.
        click(5, R.id.expiresImg);
        assertEquals(stockList.getText(R.string.prodExpired) + "4", message());
    }
}

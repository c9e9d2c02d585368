/*
 * Robolectric tests of how MainActivity starts: the title font, the stock it writes on a first
 * start, and the removal of expired dated entries on later starts, with an alert that counts them.
 * They also check the three menu buttons. The stock lives in the CONF_NAME preferences as a count
 * under size and entries from item0 on. Each entry is an ID, optionally followed by a comma and a
 * yyyyMMdd date.
 */
package com.zalterel.rollingdinner;

import static com.zalterel.rollingdinner.Screens.day;
import static com.zalterel.rollingdinner.Screens.prefs;
import static com.zalterel.rollingdinner.Screens.stock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsTheTitleInDollieAndSeedsTheStock() {
        // With empty preferences, starting writes the ID marker and one entry, 000000, and shows
        // no alert.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView title = main.findViewById(R.id.textView2);
        assertNotNull(title.getTypeface());
        assertEquals(ResourcesCompat.getFont(main, R.font.dollie), title.getTypeface());
        assertEquals(MainActivity.CONF_NAME, prefs().getString("ID", null));
        assertEquals(1, prefs().getInt("size", 0));
        assertEquals("000000", prefs().getString("item0", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterStartDropsExpiredEntriesAndTellsHowMany() {
        // There are four entries: one without a date, one dated two days ago, one dated ten days
        // ahead and one more without a date. Only the past date should go.
        String future = "000005," + day(10);
        stock("000000", "000001," + day(-2), future, "000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SharedPreferences prefs = prefs();
        // The remaining entries are packed into item0 to item2 with no gap, and the stale item3
        // key is removed, so size drops from 4 to 3.
        assertEquals(3, prefs.getInt("size", 0));
        assertEquals("000000", prefs.getString("item0", null));
        assertEquals(future, prefs.getString("item1", null));
        assertEquals("000002", prefs.getString("item2", null));
        assertFalse(prefs.contains("item3"));
        // The alert text is calcExpired followed by the number of entries removed, here 1.
        assertEquals(main.getText(R.string.calcExpired) + "1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void menuButtonsOpenTheirScreensAndNothingExpiredGivesNoAlert() {
        // A date in the future is not expired, so no alert appears.
        stock("000000", "000005," + day(10));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        int[] buttons = {R.id.buttonInv, R.id.buttonAct, R.id.buttonRcp};
        Class<?>[] screens = {ItemList.class, AllItemList.class, EventList.class};
        // The next started activity is read after each click, so each button is matched to its own
        // screen in turn.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

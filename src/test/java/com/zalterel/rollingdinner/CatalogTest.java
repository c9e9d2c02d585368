/*
 * Robolectric tests of the AllItemList catalogue screen, run against a local HTTP server that the
 * Server rule starts for each test. They cover paging with the more and back buttons, how rows
 * mark ingredients already stored in the stock, adding one to the stock, image searches by locale,
 * and the toast shown when the server cannot be reached. Each screen is opened through
 * Screens.open, so its fetch has been posted before any assertion runs.
 */
package com.zalterel.rollingdinner;

import static com.zalterel.rollingdinner.Screens.icon;
import static com.zalterel.rollingdinner.Screens.open;
import static com.zalterel.rollingdinner.Screens.row;
import static com.zalterel.rollingdinner.Screens.stock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * The server starts before each test and stops after it; a test may stop it early.
     */
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void firstPageListsActivatedIngredientsAndMarksThoseInStock() {
        // With only 000000 stored, the first row counts as in stock and the fourth does not, which
        // the icons and enabled states below check.
        stock("000000");
        AllItemList catalog = open(AllItemList.class, new Intent());
        // A first page has ten rows, the page size the server sends.
        assertEquals(10, ((ListView) catalog.findViewById(R.id.listGame)).getCount());
        View salt = row(catalog, 0);
        assertEquals("Salt", ((TextView) salt.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.ic_koadd, icon(salt, R.id.addImg));
        assertFalse(salt.findViewById(R.id.addImg).isEnabled());
        View tomato = row(catalog, 3);
        assertEquals(R.drawable.ic_okadd, icon(tomato, R.id.addImg));
        assertTrue(tomato.findViewById(R.id.addImg).isEnabled());
    }

    @Test
    public void serverDownIsToldInAToast() {
        // Stopping the server before the screen opens makes its fetch fail, which leads to the
        // toast.
        server.after();
        open(AllItemList.class, new Intent());
        assertEquals("Unable to fetch data from server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addImgStoresTheIdOnceAndTheRowTurnsToInStock() {
        SharedPreferences prefs = stock("000000");
        AllItemList catalog = open(AllItemList.class, new Intent());
        View tomato = row(catalog, 3).findViewById(R.id.addImg);
        // Two clicks still store only one new entry: size goes from 1 to 2, not 3, and the ID
        // lands at item1.
        tomato.performClick();
        tomato.performClick();
        assertEquals(2, prefs.getInt("size", 0));
        assertEquals("000001", prefs.getString("item1", null));
        // A row rebuilt from the adapter shows the updated stock, now marked as in stock.
        assertEquals(R.drawable.ic_koadd, icon(row(catalog, 3), R.id.addImg));
        assertFalse(row(catalog, 3).findViewById(R.id.addImg).isEnabled());
    }

    @Test
    public void moreOpensTheNextPageUntilAShortOneAndBackCloses() {
        AllItemList page = open(AllItemList.class, new Intent());
        // Each more click finishes the current page and starts the next one with indexPag 1 and
        // then 2, and indexSize 10. The next page is opened from that intent.
        for (int index = 1; index <= 2; index++) {
            page.findViewById(R.id.more).performClick();
            assertTrue(page.isFinishing());
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(index, next.getIntExtra("indexPag", -1));
            assertEquals(10, next.getIntExtra("indexSize", -1));
            page = open(AllItemList.class, next);
        }
        // The third page holds four rows, fewer than ten, so more is disabled there.
        assertEquals(4, ((ListView) page.findViewById(R.id.listGame)).getCount());
        assertFalse(page.findViewById(R.id.more).isEnabled());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchImgAndRowClickSearchImagesOfTheIngredient() {
        AllItemList catalog = open(AllItemList.class, new Intent());
        // The search icon and a click on the row both start an ACTION_VIEW image search for the
        // ingredient name, prefixed by a kitchen word.
        row(catalog, 3).findViewById(R.id.searchImg).performClick();
        assertSearch("kitchen+Tomato", shadowOf(catalog).getNextStartedActivity());
        ListView list = catalog.findViewById(R.id.listGame);
        list.performItemClick(null, 3, 3);
        assertSearch("kitchen+Tomato", shadowOf(catalog).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishDeviceSearchesInSpanish() {
        AllItemList catalog = open(AllItemList.class, new Intent());
        row(catalog, 3).findViewById(R.id.searchImg).performClick();
        assertSearch("cocina+Tomate", shadowOf(catalog).getNextStartedActivity());
    }

    /**
     * StockTest uses this too. It checks for a VIEW intent to the image-search URL with the query
     * appended and words joined by '+'.
     */
    static void assertSearch(String query, Intent search) {
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/search?tbm=isch&q=" + query, search.getDataString());
    }
}

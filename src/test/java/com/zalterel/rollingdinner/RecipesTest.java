/*
 * Robolectric tests of EventList, the recipes screen, and of Recipe, its detail screen. They check
 * which recipes are listed for the stored stock, the empty view when none qualify, and how a
 * recipe's ingredients and elaboration are shown as lines that start with a dash. The server
 * returns only recipes whose needed codes are all in the request, so the stored stock decides what
 * is listed.
 */
package com.zalterel.rollingdinner;

import static com.zalterel.rollingdinner.Screens.open;
import static com.zalterel.rollingdinner.Screens.row;
import static com.zalterel.rollingdinner.Screens.stock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    /**
     * Returns the text of the TextView with the given ID inside the view, as a plain string.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Tomato, onion and garlic with the basics, and cod for the group G01 (any fish). */
    @Test
    public void listsTheActivatedRecipesTheStockAllows() {
        // These five entries are enough for exactly two recipes, shown in the order asserted
        // below.
        stock("000000", "000001", "000002", "000006", "000003");
        EventList recipes = open(EventList.class, new Intent());
        assertEquals(2, ((ListView) recipes.findViewById(R.id.listGame)).getCount());
        assertEquals("Tomato salad", text(row(recipes, 0), R.id.name));
        // The expected row text is the ingredient lines of the detail test with the amounts 2 and
        // 1/2 removed and their spaces kept.
        assertEquals(" tomatoes  onion Olive oil and salt", text(row(recipes, 0), R.id.descrp));
        assertEquals("Fish with garlic", text(row(recipes, 1), R.id.name));
        // The more button closes the recipe list.
        recipes.findViewById(R.id.more).performClick();
        assertTrue(recipes.isFinishing());
    }

    @Test
    public void aStockThatAllowsNoneShowsTheEmptyView() {
        // With only 000000 stored, no recipe qualifies. The fetch still succeeds, so no toast
        // appears and the empty view shows instead.
        stock("000000");
        EventList recipes = open(EventList.class, new Intent());
        assertNull(ShadowToast.getTextOfLatestToast());
        ListView list = recipes.findViewById(R.id.listGame);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void aRecipeRowOpensItsIngredientsAndElaborationAsLines() {
        stock("000000", "000001", "000002");
        EventList recipes = open(EventList.class, new Intent());
        ((ListView) recipes.findViewById(R.id.listGame)).performItemClick(null, 0, 0);
        // A click on row 0 starts Recipe, and the same intent then builds the detail screen.
        Intent intent = shadowOf(recipes).getNextStartedActivity();
        assertEquals(Recipe.class.getName(), intent.getComponent().getClassName());
        Recipe recipe = Robolectric.buildActivity(Recipe.class, intent).setup().get();
        // The expected lines are joined with the platform line separator and each starts with "-
        // ".
        String newLine = System.getProperty("line.separator");
        assertEquals("- 2 tomatoes" + newLine + "- 1/2 onion" + newLine + "- Olive oil and salt", text(recipe.getWindow().getDecorView(), R.id.article));
        assertEquals("- Slice the tomatoes and the onion" + newLine + "- Dress with oil and salt", text(recipe.getWindow().getDecorView(), R.id.elaboration));
        recipe.findViewById(R.id.more).performClick();
        assertTrue(recipe.isFinishing());
    }
}

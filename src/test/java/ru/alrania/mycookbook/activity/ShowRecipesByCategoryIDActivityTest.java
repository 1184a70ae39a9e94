/*
 * Tests the recipe list for one category. Two recipes are stored in category 1 and one in category
 * 2, and the screen opened for category 1 must show only the first two. Tests then search, open,
 * star and unstar recipes, and use the swipe options to edit and delete. Щи's ID is taken as
 * borschID + 1, which relies on consecutive insert IDs.
 */
package ru.alrania.mycookbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.mycookbook.TestUtil.recipe;
import static ru.alrania.mycookbook.TestUtil.search;
import static ru.alrania.mycookbook.TestUtil.swipeAndTapOption;
import static ru.alrania.mycookbook.TestUtil.waitUntil;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.interfaces.RecipeDao;

@RunWith(RobolectricTestRunner.class)
public class ShowRecipesByCategoryIDActivityTest {

    private RecipeDao recipeDao;
    private int borschID;
    private ShowRecipesByCategoryIDActivity activity;
    private RecyclerView rv;

    @Before
    public void open() {
        recipeDao = AppDatabase.getInstance().getCookBookDB().recipeDao();
        borschID = (int) recipeDao.insertRecipe(recipe("Борщ", 1));
        recipeDao.insertRecipe(recipe("Щи", 1));
        recipeDao.insertRecipe(recipe("Торт", 2));
        // Category 1 is requested, so Торт, stored in category 2, must not appear.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowRecipesByCategoryIDActivity.class).putExtra("categoryID", 1);
        activity = Robolectric.buildActivity(ShowRecipesByCategoryIDActivity.class, intent).setup().get();
        rv = activity.findViewById(R.id.rvRecipe);
        waitUntil(() -> rv.getChildCount() == 2);
    }

    private String title(int position) {
        return ((TextView) rv.getChildAt(position).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void searchesOpensAndStarsRecipes() {
        // The query "щи" matches Щи but not Борщ, which contains "щ" without "и".
        search(activity, "щи");
        waitUntil(() -> rv.getChildCount() == 1 && title(0).equals("Щи"));

        rv.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(borschID + 1, next.getIntExtra("id", 0));

        // Starring Щи sets its favorites to 1. The list is then expected to show both rows again,
        // with Щи at position 1, where a second tap sets favorites back to 0.
        rv.getChildAt(0).findViewById(R.id.btnFavorites).performClick();
        assertEquals(1, recipeDao.getRecipeByID(borschID + 1).blockingGet().getFavorites());
        waitUntil(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).findViewById(R.id.btnFavorites).performClick();
        assertEquals(0, recipeDao.getRecipeByID(borschID + 1).blockingGet().getFavorites());
    }

    @Test
    public void swipeOptionsDeleteAndEditRecipes() {
        // The edit option of row 1, Щи, must open the edit screen with Щи's ID as recipeID.
        swipeAndTapOption(rv, 1, R.id.edit_task);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditRecipeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(borschID + 1, next.getIntExtra("recipeID", 0));

        // The delete option of row 0, Борщ, must remove it from the database and leave only Щи in
        // the list.
        swipeAndTapOption(rv, 0, R.id.delete_task);
        assertNull(recipeDao.getRecipeByID(borschID).blockingGet());
        waitUntil(() -> rv.getChildCount() == 1 && title(0).equals("Щи"));
    }
}

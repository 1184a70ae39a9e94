/*
 * Drives the category picker against two stored categories. It searches and picks, adds a category
 * through the add screen, edits and deletes from the swipe options, and closes a swiped row. The
 * @Before opens the picker and waits for both rows, so every test starts with Супы at position 0
 * and Десерты at position 1. Changes made on the add or edit screens must reach the picker's list
 * without the test restarting it.
 */
package ru.alrania.mycookbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.mycookbook.TestUtil.recipe;
import static ru.alrania.mycookbook.TestUtil.search;
import static ru.alrania.mycookbook.TestUtil.swipe;
import static ru.alrania.mycookbook.TestUtil.swipeAndTapOption;
import static ru.alrania.mycookbook.TestUtil.tap;
import static ru.alrania.mycookbook.TestUtil.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.interfaces.CategoryDao;
import ru.alrania.mycookbook.interfaces.RecipeDao;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.models.Recipe;

@RunWith(RobolectricTestRunner.class)
public class SelectCategoryActivityTest {

    private CategoryDao categoryDao;
    private SelectCategoryActivity activity;
    private RecyclerView rv;

    @Before
    public void open() {
        categoryDao = AppDatabase.getInstance().getCookBookDB().categoryDao();
        categoryDao.insertCategory(new Category("Супы", null));
        categoryDao.insertCategory(new Category("Десерты", null));
        activity = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        rv = activity.findViewById(R.id.rvCategory);
        waitUntil(() -> rv.getChildCount() == 2);
    }

    /**
     * Reads the category label of a row that is currently laid out, indexed by child position.
     */
    private String name(int position) {
        return ((TextView) rv.getChildAt(position).findViewById(R.id.txtCategory)).getText().toString();
    }

    @Test
    public void searchesAndPicksACategory() {
        // The query "сер" matches only Десерты, so exactly one row must remain.
        search(activity, "сер");
        waitUntil(() -> rv.getChildCount() == 1 && name(0).equals("Десерты"));

        View row = rv.getChildAt(0);
        // A tap 20 pixels inside the row's left edge, halfway down, counts as a plain pick. It
        // must finish the picker with RESULT_OK and return both the ID and the name.
        tap(rv, row.getLeft() + 20, row.getTop() + row.getHeight() / 2f);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("categoryID", 0));
        assertEquals("Десерты", result.getStringExtra("categoryName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsACategoryAndRefusesAnEmptyName() {
        shadowOf(activity).clickMenuItem(R.id.actionAddCategory);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the add screen is
        // built from the captured intent.
        AddCategoryActivity add = Robolectric.buildActivity(AddCategoryActivity.class, next).setup().get();

        add.findViewById(R.id.btnSaveCategory).performClick();
        assertEquals(add.getString(R.string.text_input_category_name), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Category 3 would be the next row after the two stored ones; its absence shows that the
        // empty name saved nothing.
        assertNull(categoryDao.getCategoryByID(3).blockingGet());

        ((TextView) add.findViewById(R.id.categoryName)).setText("Салаты");
        add.findViewById(R.id.btnSaveCategory).performClick();
        assertTrue(add.isFinishing());
        // The new category is expected to be appended after the existing two, at position 2.
        waitUntil(() -> rv.getChildCount() == 3 && name(2).equals("Салаты"));
    }

    @Test
    public void editsACategoryFromItsSwipeOption() {
        // The edit option of row 0, Супы, must open the edit screen already filled with that name.
        swipeAndTapOption(rv, 0, R.id.edit_task);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditCategoryActivity.class.getName(), next.getComponent().getClassName());
        EditCategoryActivity edit = Robolectric.buildActivity(EditCategoryActivity.class, next).setup().get();

        TextView name = edit.findViewById(R.id.categoryName);
        assertEquals("Супы", name.getText().toString());
        name.setText("Первые блюда");
        edit.findViewById(R.id.btnSaveCategory).performClick();
        // The rename is checked in the database by ID 1 and then in the picker's list at the same
        // position.
        assertEquals("Первые блюда", categoryDao.getCategoryByID(1).blockingGet().getName());
        waitUntil(() -> rv.getChildCount() == 2 && name(0).equals("Первые блюда"));
    }

    @Test
    public void deletingACategoryMovesItsRecipesToCategoryZero() {
        RecipeDao recipeDao = AppDatabase.getInstance().getCookBookDB().recipeDao();
        int borsch = (int) recipeDao.insertRecipe(recipe("Борщ", 1));
        // Борщ gets favorites 1 while Щи keeps its default of 0, so the checks can show that the
        // move keeps each recipe's own favorites.
        recipeDao.updateRecipeByID(1, borsch);
        int shchi = (int) recipeDao.insertRecipe(recipe("Щи", 1));

        // Deleting category 1 must move both recipes to category 0 and set their category name to
        // the error text. All the other fields that the recipe helper filled must stay unchanged.
        swipeAndTapOption(rv, 0, R.id.delete_task);
        assertNull(categoryDao.getCategoryByID(1).blockingGet());
        waitUntil(() -> rv.getChildCount() == 1
                && recipeDao.getRecipeByID(borsch).blockingGet().getCategoryID() == 0
                && recipeDao.getRecipeByID(shchi).blockingGet().getCategoryID() == 0);

        Recipe moved = recipeDao.getRecipeByID(borsch).blockingGet();
        assertEquals(activity.getString(R.string.text_error_category), moved.getCategoryName());
        assertEquals(1, moved.getFavorites());
        assertEquals("комментарий", moved.getComments());
        assertEquals("200 ккал", moved.getNutritionalValue());
        assertEquals("кастрюля", moved.getDishes());
        assertEquals("бабушка", moved.getSource());
        assertEquals("русская", moved.getNations());
        assertEquals(0, recipeDao.getRecipeByID(shchi).blockingGet().getFavorites());
    }

    @Test
    public void aSwipeRightClosesAnOpenRow() {
        // The first swipe must leave row 1's foreground shifted left, with a negative translation;
        // the second swipe, in the other direction, must bring it back to exactly 0.
        swipe(rv, 1, true);
        View foreground = rv.getChildAt(1).findViewById(R.id.rowFG);
        assertTrue(foreground.getTranslationX() < 0);
        swipe(rv, 1, false);
        assertEquals(0f, foreground.getTranslationX(), 0f);
    }
}

/*
 * Checks the database's DAOs directly through the shared singleton. Steps and ingredients must be
 * filtered by recipe ID, updateRecipeByID must change only favorites, and a lookup of a missing
 * category must give null from blockingGet. Each test inserts the rows it needs.
 */
package ru.alrania.mycookbook.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.alrania.mycookbook.TestUtil.recipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.models.RecipeStep;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private CookBookDB db;

    @Before
    public void openDatabase() {
        db = AppDatabase.getInstance().getCookBookDB();
    }

    @Test
    public void stepsAndIngredientsComeBackByTheirRecipeId() {
        int first = (int) db.recipeDao().insertRecipe(recipe("Борщ", 1));
        int second = (int) db.recipeDao().insertRecipe(recipe("Щи", 1));
        // The two recipes' steps are interleaved, so the query for the first recipe must skip the
        // second recipe's step and return its own two steps in the order asserted.
        db.recipeStepDao().insertRecipeStep(Arrays.asList(
                new RecipeStep(first, "1", "Сварить бульон", "", "a.jpg", "no_image_bg", "no_image_bg"),
                new RecipeStep(second, "1", "Нарезать капусту", "", "", "", ""),
                new RecipeStep(first, "2", "Добавить свёклу", "", "", "", "")));
        Ingredient beet = new Ingredient("Свёкла", "", "");
        beet.setRecipeID(first);
        Ingredient cabbage = new Ingredient("Капуста", "", "");
        cabbage.setRecipeID(second);
        db.ingredientDao().insertIngredients(Arrays.asList(beet, cabbage));

        List<RecipeStep> steps = db.recipeStepDao().getRecipeStepsForResipe(first).blockingGet();
        assertEquals(2, steps.size());
        assertEquals("Сварить бульон", steps.get(0).getStepDescription());
        assertEquals("a.jpg", steps.get(0).getStepImg1());
        assertEquals("Добавить свёклу", steps.get(1).getStepDescription());
        List<Ingredient> ingredients = db.ingredientDao().getIngredientsForResipe(second).blockingGet();
        assertEquals(1, ingredients.size());
        assertEquals("Капуста", ingredients.get(0).getName());
    }

    @Test
    public void updateRecipeByIdChangesOnlyFavorites() {
        int id = (int) db.recipeDao().insertRecipe(recipe("Борщ", 3));
        // Here updateRecipeByID takes the favorites value first and the recipe ID second.
        db.recipeDao().updateRecipeByID(1, id);

        // Title, category, comments and nations must read back exactly as the recipe helper set
        // them, even after the favorites update.
        Recipe stored = db.recipeDao().getRecipeByID(id).blockingGet();
        assertEquals(1, stored.getFavorites());
        assertEquals("Борщ", stored.getTitle());
        assertEquals(3, stored.getCategoryID());
        assertEquals("комментарий", stored.getComments());
        assertEquals("русская", stored.getNations());
        assertEquals("01.02.2026", stored.getDate());
    }

    @Test
    public void aMissingCategoryCompletesEmpty() {
        // ID 42 is never inserted. blockingGet returns null rather than throwing, which other
        // tests rely on to confirm deletions.
        assertNull(db.categoryDao().getCategoryByID(42).blockingGet());
    }
}

package ru.alrania.mycookbook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.mycookbook.TestUtil.recipe;
import static ru.alrania.mycookbook.TestUtil.waitUntil;
import static ru.alrania.mycookbook.activity.AddRecipeActivityTest.type;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.db.CookBookDB;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.RecipeStep;

@RunWith(RobolectricTestRunner.class)
public class EditRecipeActivityTest {

    @Test
    public void editsTheRecipeAndReplacesItsStepsAndIngredients() {
        CookBookDB db = AppDatabase.getInstance().getCookBookDB();
        db.categoryDao().insertCategory(new Category("Супы", null));
        int id = (int) db.recipeDao().insertRecipe(recipe("Борщ", 1));
        db.recipeStepDao().insertRecipeStep(Arrays.asList(
                new RecipeStep(id, "0", "Сварить бульон", "", "no_image_bg", "no_image_bg", "no_image_bg"),
                new RecipeStep(id, "1", "Добавить свёклу", "", "no_image_bg", "no_image_bg", "no_image_bg")));
        Ingredient beet = new Ingredient("Свёкла", "", "");
        beet.setRecipeID(id);
        db.ingredientDao().insertIngredients(Arrays.asList(beet));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRecipeActivity.class).putExtra("recipeID", id);
        EditRecipeActivity activity = Robolectric.buildActivity(EditRecipeActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.recipeTitle);
        TextView category = activity.findViewById(R.id.recipeCategory);
        RecyclerView steps = activity.findViewById(R.id.rvRecipeSteps);
        RecyclerView ingredients = activity.findViewById(R.id.rvRecipeIngredients);
        waitUntil(() -> steps.getChildCount() == 2 && ingredients.getChildCount() == 1 && category.length() > 0);
        assertEquals("Борщ", title.getText().toString());
        assertEquals("Супы", category.getText().toString());
        assertEquals("русская", ((TextView) activity.findViewById(R.id.recipeNations)).getText().toString());
        assertEquals("Сварить бульон", ((TextView) steps.getChildAt(0).findViewById(R.id.stepTextInputEditText)).getText().toString());

        title.setText("Зелёный борщ");
        steps.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        activity.findViewById(R.id.btnAddIngredient).performClick();
        waitUntil(() -> steps.getChildCount() == 1 && ingredients.getChildCount() == 2);
        type(ingredients, 1, R.id.txtName, "Щавель");
        shadowOf(activity).clickMenuItem(R.id.actionSaveRecipe);

        waitUntil(() -> db.ingredientDao().getIngredientsForResipe(id).blockingGet().size() == 2);
        assertEquals("Зелёный борщ", db.recipeDao().getRecipeByID(id).blockingGet().getTitle());
        List<RecipeStep> stored = db.recipeStepDao().getRecipeStepsForResipe(id).blockingGet();
        assertEquals(1, stored.size());
        assertEquals("Добавить свёклу", stored.get(0).getStepDescription());
        assertEquals("Щавель", db.ingredientDao().getIngredientsForResipe(id).blockingGet().get(1).getName());
    }
}

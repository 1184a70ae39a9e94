/*
 * Robolectric tests of the edit-recipe screen. Each test seeds the Room database directly with a
 * category, a recipe and its rows, then opens the screen with the recipe id in the intent. It
 * waits for the form and lists to load, acts through the views and the menu, and reads the stored
 * rows back. The tests share picture and typing helpers with the add-screen tests.
 */
package ru.alrania.mycookbook.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.mycookbook.TestUtil.imageFile;
import static ru.alrania.mycookbook.TestUtil.recipe;
import static ru.alrania.mycookbook.TestUtil.waitUntil;
import static ru.alrania.mycookbook.activity.AddRecipeActivityTest.chooseVariant;
import static ru.alrania.mycookbook.activity.AddRecipeActivityTest.installCamera;
import static ru.alrania.mycookbook.activity.AddRecipeActivityTest.refuseTheCameraWithoutStorage;
import static ru.alrania.mycookbook.activity.AddRecipeActivityTest.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.db.CookBookDB;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.models.RecipeStep;

@RunWith(RobolectricTestRunner.class)
public class EditRecipeActivityTest {

    @Test
    public void editsTheRecipeAndReplacesItsStepsAndIngredients() {
        CookBookDB db = AppDatabase.getInstance().getCookBookDB();
        // The category is inserted first, so the recipe's category id 1 refers to it while it is
        // the first category in the store.
        db.categoryDao().insertCategory(new Category("Супы", null));
        // insertRecipe returns the new row id as a long, and the cast assumes it fits in an int.
        int id = (int) db.recipeDao().insertRecipe(recipe("Борщ", 1));
        db.recipeStepDao().insertRecipeStep(Arrays.asList(
                new RecipeStep(id, "0", "Сварить бульон", "", "no_image_bg", "no_image_bg", "no_image_bg"),
                new RecipeStep(id, "1", "Добавить свёклу", "", "no_image_bg", "no_image_bg", "no_image_bg")));
        // The ingredient gets its recipe id through a setter, unlike the steps, whose constructor
        // takes it.
        Ingredient beet = new Ingredient("Свёкла", "", "");
        beet.setRecipeID(id);
        db.ingredientDao().insertIngredients(Arrays.asList(beet));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRecipeActivity.class).putExtra("recipeID", id);
        // The screen reads the recipe id from the recipeID extra.
        EditRecipeActivity activity = Robolectric.buildActivity(EditRecipeActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.recipeTitle);
        TextView category = activity.findViewById(R.id.recipeCategory);
        RecyclerView steps = activity.findViewById(R.id.rvRecipeSteps);
        RecyclerView ingredients = activity.findViewById(R.id.rvRecipeIngredients);
        // Waits for both stored steps, the one ingredient and a non-empty category before reading
        // the form.
        waitUntil(() -> steps.getChildCount() == 2 && ingredients.getChildCount() == 1 && category.length() > 0);
        assertEquals("Борщ", title.getText().toString());
        assertEquals("Супы", category.getText().toString());
        // The nations value comes from the fixed fields of TestUtil.recipe.
        assertEquals("русская", ((TextView) activity.findViewById(R.id.recipeNations)).getText().toString());
        assertEquals("Сварить бульон", ((TextView) steps.getChildAt(0).findViewById(R.id.stepTextInputEditText)).getText().toString());

        title.setText("Зелёный борщ");
        // Deletes the first stored step, and the new ingredient row is filled in below.
        steps.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        activity.findViewById(R.id.btnAddIngredient).performClick();
        waitUntil(() -> steps.getChildCount() == 1 && ingredients.getChildCount() == 2);
        type(ingredients, 1, R.id.txtName, "Щавель");
        shadowOf(activity).clickMenuItem(R.id.actionSaveRecipe);

        // Two ingredients in the database is the sign that the save has gone through.
        waitUntil(() -> db.ingredientDao().getIngredientsForResipe(id).blockingGet().size() == 2);
        assertEquals("Зелёный борщ", db.recipeDao().getRecipeByID(id).blockingGet().getTitle());
        List<RecipeStep> stored = db.recipeStepDao().getRecipeStepsForResipe(id).blockingGet();
        // One step remains and it is the second one, so the saved steps replace the stored set
        // instead of being added to it.
        assertEquals(1, stored.size());
        assertEquals("Добавить свёклу", stored.get(0).getStepDescription());
        assertEquals("Щавель", db.ingredientDao().getIngredientsForResipe(id).blockingGet().get(1).getName());
    }

    @Test
    public void aCancelledOrStepPictureKeepsTheRecipePicture() throws Exception {
        CookBookDB db = AppDatabase.getInstance().getCookBookDB();
        db.categoryDao().insertCategory(new Category("Супы", null));
        // This recipe already has dish.jpg as its picture.
        int id = (int) db.recipeDao().insertRecipe(new Recipe("Борщ", "описание", 1, "Супы", "", "", "", "",
                "", "", "", "", "", "", "", 0, "dish.jpg", "01.02.2026"));
        db.recipeStepDao().insertRecipeStep(Arrays.asList(
                new RecipeStep(id, "0", "Сварить бульон", "", "no_image_bg", "no_image_bg", "no_image_bg")));
        // Creates dish.jpg under MyCookBook/images, where it serves as the recipe's stored picture
        // and as the gallery source for the step pick.
        File picked = imageFile("dish.jpg");
        // Only the camera is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRecipeActivity.class).putExtra("recipeID", id);
        EditRecipeActivity activity = Robolectric.buildActivity(EditRecipeActivity.class, intent).setup().get();
        // Installed after the activity exists, because it uses the activity's package manager.
        installCamera(activity);
        RecyclerView steps = activity.findViewById(R.id.rvRecipeSteps);
        TextView category = activity.findViewById(R.id.recipeCategory);
        waitUntil(() -> steps.getChildCount() == 1 && category.length() > 0);
        activity.findViewById(R.id.recipeImage).performClick();
        // A camera choice without storage is refused and leaves the picture as it was.
        refuseTheCameraWithoutStorage(activity);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.recipeImage).performClick();
        // The camera is chosen with storage granted, and then the capture is cancelled.
        shadowOf(activity).receiveResult(chooseVariant(activity, 1).intent, Activity.RESULT_CANCELED, null);
        // A gallery picture goes to the step's first slot, not to the recipe picture.
        steps.getChildAt(0).findViewById(R.id.img1).performClick();
        shadowOf(activity).receiveResult(chooseVariant(activity, 0).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(activity).clickMenuItem(R.id.actionSaveRecipe);

        // Once saved, the step's first slot holds a new .jpg name.
        waitUntil(() -> db.recipeStepDao().getRecipeStepsForResipe(id).blockingGet().get(0).getStepImg1().endsWith(".jpg"));
        // The recipe picture is still the seeded one after the refused camera, the cancelled
        // capture and the step pick.
        assertEquals("dish.jpg", db.recipeDao().getRecipeByID(id).blockingGet().getImage());
    }
}

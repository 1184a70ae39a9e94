/*
 * Exercises the recipe screen against one recipe stored before each test: a category, a recipe in
 * it, two steps (the first of which references a real image file) and two ingredients. The open
 * helper starts the screen with the recipe ID and blocks until steps, ingredients and the category
 * label are bound. The display, PDF, share and second-deletion steps rely on that before touching
 * views. The tests cover display, the fallback for a missing category, PDF export behind two
 * storage permissions, sharing as plain text, and deletion together with the step image file.
 */
package ru.alrania.mycookbook.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.mycookbook.TestUtil.imageFile;
import static ru.alrania.mycookbook.TestUtil.recipe;
import static ru.alrania.mycookbook.TestUtil.waitUntil;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.db.CookBookDB;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.RecipeStep;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

    private CookBookDB db;
    /**
     * ID returned by the insert: it is passed as the "id" extra, used as the owner of steps and
     * ingredients, and looked up again to confirm deletion.
     */
    private int recipeID;
    /**
     * File created for the first step's second image slot; its path is what tapping img2 must
     * send, and its removal shows that deletion cleans up images.
     */
    private File stepImage;

    @Before
    public void storeRecipe() throws Exception {
        db = AppDatabase.getInstance().getCookBookDB();
        db.categoryDao().insertCategory(new Category("Супы", null));
        // The recipe points at category 1, the one just inserted, which
        // aDeletedCategoryShowsTheErrorText later removes by that same ID.
        recipeID = (int) db.recipeDao().insertRecipe(recipe("Борщ", 1));
        stepImage = imageFile("step.jpg");
        // Only the first step names a real file, "step.jpg", in the slot reached through img2;
        // every other slot holds "no_image_bg", so exactly one image belongs to the recipe.
        db.recipeStepDao().insertRecipeStep(Arrays.asList(
                new RecipeStep(recipeID, "0", "Сварить бульон", "", "no_image_bg", "step.jpg", "no_image_bg"),
                new RecipeStep(recipeID, "1", "Добавить свёклу", "", "no_image_bg", "no_image_bg", "no_image_bg")));
        Ingredient beet = new Ingredient("Свёкла", "", "");
        Ingredient cabbage = new Ingredient("Капуста", "", "");
        beet.setRecipeID(recipeID);
        cabbage.setRecipeID(recipeID);
        db.ingredientDao().insertIngredients(Arrays.asList(beet, cabbage));
    }

    private RecipeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeActivity.class).putExtra("id", recipeID);
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class, intent).setup().get();
        RecyclerView steps = activity.findViewById(R.id.rvRecipeSteps);
        RecyclerView ingredients = activity.findViewById(R.id.rvRecipeIngredients);
        TextView category = activity.findViewById(R.id.recipeCategory);
        // Waiting on the two lists alone would not guarantee that the category label is filled, so
        // a non-empty label is part of the condition.
        waitUntil(() -> steps.getChildCount() == 2 && ingredients.getChildCount() == 2 && category.length() > 0);
        return activity;
    }

    /**
     * The position is a child index of the RecyclerView, so it can only reach rows that are
     * currently laid out.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecipeAndOpensAStepImage() {
        RecipeActivity activity = open();
        assertEquals("Борщ", ((TextView) activity.findViewById(R.id.recipeTitle)).getText().toString());
        assertEquals("Категория: Супы", ((TextView) activity.findViewById(R.id.recipeCategory)).getText().toString());
        RecyclerView steps = activity.findViewById(R.id.rvRecipeSteps);
        assertEquals("Добавить свёклу", text(steps, 1, R.id.txtStepDescription));
        assertEquals("Капуста", text(activity.findViewById(R.id.rvRecipeIngredients), 1, R.id.txtName));

        // The first slot holds no image and its view must carry no tag, while the second slot's
        // view opens the full-size viewer with the stored file's path.
        assertNull(steps.getChildAt(0).findViewById(R.id.img1).getTag());
        steps.getChildAt(0).findViewById(R.id.img2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stepImage.getPath(), next.getStringExtra("imageFileName"));
    }

    @Test
    public void aDeletedCategoryShowsTheErrorText() {
        // Removing category 1 before the screen opens leaves the recipe pointing at a missing row,
        // so the label must fall back to the error text and turn red.
        db.categoryDao().deleteCategoryByID(1);
        RecipeActivity activity = open();
        TextView category = activity.findViewById(R.id.recipeCategory);
        assertEquals("Категория: " + activity.getString(R.string.text_error_category), category.getText().toString());
        assertEquals(activity.getColor(R.color.colorRed), category.getCurrentTextColor());
    }

    @Test
    public void exportsThePdf() throws Exception {
        RecipeActivity activity = open();
        // With reading denied the screen says so and does not ask again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.actionSavePdf);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The results are matched by position to the permissions the screen actually requested,
        // with the second one denied.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        // assertSame shows that no new permission request was recorded after the denial.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.text_not_root_memory), ShadowToast.getTextOfLatestToast());

        // With both permissions granted, the second click writes the file directly, named after
        // the recipe title under MyCookBook/pdf in external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.actionSavePdf);

        File pdf = new File(Environment.getExternalStorageDirectory(), "MyCookBook/pdf/Борщ.pdf");
        // Only page 1 is read, so the title, a step and an ingredient must all appear on the first
        // page.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Борщ"));
        assertTrue(text, text.contains("Сварить бульон"));
        assertTrue(text, text.contains("Капуста"));
    }

    @Test
    public void sharesTheRecipeAsText() {
        RecipeActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.actionShareRecipe);

        // Sharing must wrap an ACTION_SEND intent in a chooser, and its text must combine the
        // title, the steps and the ingredients.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Борщ") && text.contains("Добавить свёклу") && text.contains("Свёкла"));
    }

    @Test
    public void deletesTheRecipeWithItsImages() {
        // An ID one past the stored recipe names no recipe; the delete action on that screen must
        // leave the screen open.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), RecipeActivity.class).putExtra("id", recipeID + 1);
        RecipeActivity missing = Robolectric.buildActivity(RecipeActivity.class, unknown).setup().get();
        waitUntil(() -> true);
        shadowOf(missing).clickMenuItem(R.id.actionDeleteRecipe);
        assertFalse(missing.isFinishing());

        RecipeActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.actionDeleteRecipe);

        // A null from blockingGet means the row is gone; the step image file must also be deleted
        // and the screen must be finishing.
        assertNull(db.recipeDao().getRecipeByID(recipeID).blockingGet());
        assertFalse(stepImage.exists());
        assertTrue(activity.isFinishing());
    }
}

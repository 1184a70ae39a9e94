/*
 * Robolectric tests of the add-recipe screen: they fill the form through its views, save through
 * the menu item and read the rows back from the Room database with blocking Rx queries. Picture
 * slots are driven through the chooser dialog, and the gallery and camera results are answered
 * with receiveResult while permissions are granted on the shadow application. The edit-screen
 * tests reuse the static helpers chooseVariant, installCamera, refuseTheCameraWithoutStorage and
 * type.
 */
package ru.alrania.mycookbook.activity;

import static android.Manifest.permission.CAMERA;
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
import static ru.alrania.mycookbook.TestUtil.waitUntil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.db.CookBookDB;
import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.models.RecipeStep;

@RunWith(RobolectricTestRunner.class)
public class AddRecipeActivityTest {

    private CookBookDB db;
    private AddRecipeActivity activity;
    private RecyclerView steps;
    private RecyclerView ingredients;

    @Before
    public void open() {
        // This is the app-wide database the screen writes to. save reads recipe id 1, so each test
        // relies on its recipe being the first one stored.
        db = AppDatabase.getInstance().getCookBookDB();
        // setup drives the activity through create, start and resume and makes it visible, so its
        // lists get laid out.
        activity = Robolectric.buildActivity(AddRecipeActivity.class).setup().get();
        steps = activity.findViewById(R.id.rvRecipeSteps);
        ingredients = activity.findViewById(R.id.rvRecipeIngredients);
        // The screen starts with one empty step row and one empty ingredient row, and the lists
        // fill in through the main looper, hence the wait.
        waitUntil(() -> steps.getChildCount() == 1 && ingredients.getChildCount() == 1);
    }

    /**
     * The position is an index among the laid-out rows, and the text goes straight into that row's
     * view without any key events.
     */
    static void type(RecyclerView rv, int position, int id, String text) {
        ((TextView) rv.getChildAt(position).findViewById(id)).setText(text);
    }

    /**
     * Fills what the form requires; the category comes back from SelectCategoryActivity.
     */
    private void fillRequired() {
        ((TextView) activity.findViewById(R.id.recipeTitle)).setText("Борщ");
        ((TextView) activity.findViewById(R.id.recipeDescription)).setText("Красный суп");
        // The category is not typed: tapping it starts SelectCategoryActivity for a result, and
        // the next line checks that intent.
        activity.findViewById(R.id.recipeCategory).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectCategoryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The reply carries category id 7 and its name, which the save test expects to find again
        // in the stored recipe.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("categoryID", 7).putExtra("categoryName", "Супы"));
        type(steps, 0, R.id.stepTextInputEditText, "Сварить бульон");
        type(ingredients, 0, R.id.txtName, "Свёкла");
    }

    /**
     * Waits for recipe 1 to have ingredient rows and then reads the recipe, with blockingGet
     * waiting on each Rx query. A test must type an ingredient before calling this, or the wait
     * fails.
     */
    private Recipe save() {
        shadowOf(activity).clickMenuItem(R.id.actionSaveRecipe);
        waitUntil(() -> !db.ingredientDao().getIngredientsForResipe(1).blockingGet().isEmpty());
        return db.recipeDao().getRecipeByID(1).blockingGet();
    }

    /**
     * Picks "gallery" (0) or "camera" (1) in the dialog that an image slot opens.
     */
    static ShadowActivity.IntentForResult chooseVariant(Activity activity, int variant) {
        // The image slot opens a list dialog, and clicking the item at index variant chooses it.
        // The activity started for a result, if there is one, is returned so that the test can
        // answer it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, variant, variant);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private ShadowActivity.IntentForResult chooseVariant(int variant) {
        return chooseVariant(activity, variant);
    }

    /**
     * Installs an app that takes pictures, for the camera variant. FileProvider keeps the folders
     * of the first test that used it, and each test has its own: they are forgotten here.
     */
    static void installCamera(Activity activity) throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        // The capture activity gets an ACTION_IMAGE_CAPTURE filter that includes CATEGORY_DEFAULT.
        // Implicit intents resolve only to filters carrying that category, so without it the
        // capture intent would resolve to nothing.
        packageManager.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(camera, filter);
    }

    /**
     * Asks for the camera with storage denied: the screen says so and does not ask again.
     */
    static void refuseTheCameraWithoutStorage(Activity activity) {
        chooseVariant(activity, 1);
        // Choosing the camera here asks for permissions under request code 2 instead of starting
        // an activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // The answer grants the first requested permission and denies the other two.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED});
        // The last request is still the same object, so no new request followed the denial.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.text_not_root_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTheRecipeWithItsStepsAndIngredients() {
        fillRequired();
        // Each button adds an empty row, and the wait below covers the lists laying out the second
        // child.
        activity.findViewById(R.id.btnAddRecipeStep).performClick();
        activity.findViewById(R.id.btnAddIngredient).performClick();
        waitUntil(() -> steps.getChildCount() == 2 && ingredients.getChildCount() == 2);
        type(steps, 1, R.id.stepTextInputEditText, "Добавить свёклу");
        type(ingredients, 1, R.id.txtName, "Капуста");

        Recipe recipe = save();
        // The success toast carries the saved title.
        assertEquals("Рецепт добавлен: Борщ", ShadowToast.getTextOfLatestToast());
        assertEquals("Борщ", recipe.getTitle());
        assertEquals(7, recipe.getCategoryID());
        assertEquals("Супы", recipe.getCategoryName());
        List<RecipeStep> stored = db.recipeStepDao().getRecipeStepsForResipe(1).blockingGet();
        assertEquals(2, stored.size());
        assertEquals("Добавить свёклу", stored.get(1).getStepDescription());
        // No picture was chosen for the second step, so its third picture slot keeps the
        // no_image_bg value.
        assertEquals("no_image_bg", stored.get(1).getStepImg3());
        List<Ingredient> ingredientList = db.ingredientDao().getIngredientsForResipe(1).blockingGet();
        assertEquals("Капуста", ingredientList.get(1).getName());
    }

    @Test
    public void aSecondTapOnADeletedRowOrTextForItChangesNothing() {
        activity.findViewById(R.id.btnAddRecipeStep).performClick();
        waitUntil(() -> steps.getChildCount() == 2);
        for (RecyclerView rv : new RecyclerView[]{steps, ingredients}) {
            // The row view is held across both taps, so the second tap and the text both go to a
            // row that was already removed.
            View row = rv.getChildAt(0);
            row.findViewById(R.id.btnDelete).performClick();
            row.findViewById(R.id.btnDelete).performClick();
            ((TextView) row.findViewById(rv == steps ? R.id.stepTextInputEditText : R.id.txtName)).setText("поздно");
        }
        // Of the two steps, one deleted leaves one, and the only ingredient row is gone.
        waitUntil(() -> steps.getChildCount() == 1 && ingredients.getChildCount() == 0);
        assertEquals(1, activity.recipeStepList.size());
        // The remaining step is the empty one added here, so the text typed into the removed row
        // did not land on it.
        assertEquals("", activity.recipeStepList.get(0).getStepDescription());
        assertTrue(activity.ingredientList.isEmpty());
    }

    @Test
    public void refusesAnEmptyTitleOrStep() {
        // Nothing is filled in yet, so the title check fails first.
        shadowOf(activity).clickMenuItem(R.id.actionSaveRecipe);
        assertEquals(activity.getString(R.string.text_input_recipe_title), ShadowToast.getTextOfLatestToast());

        fillRequired();
        // With the required fields filled, emptying the only step makes the step check the one
        // that fails.
        type(steps, 0, R.id.stepTextInputEditText, "");
        shadowOf(activity).clickMenuItem(R.id.actionSaveRecipe);
        assertEquals(activity.getString(R.string.text_input_recipe_step_description), ShadowToast.getTextOfLatestToast());

        waitUntil(() -> true);
        // The screen stays open and recipe 1 was never stored.
        assertFalse(activity.isFinishing());
        assertNull(db.recipeDao().getRecipeByID(1).blockingGet());
    }

    @Test
    public void copiesAGalleryPictureIntoAStepSlot() throws Exception {
        // All three permissions are granted up front, so neither the gallery nor the camera asks
        // for any.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        installCamera(activity);
        fillRequired();
        // Slot img2 of the first step takes the picture from the next gallery pick.
        steps.getChildAt(0).findViewById(R.id.img2).performClick();
        ShadowActivity.IntentForResult pick = chooseVariant(0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = imageFile("from_gallery.png");
        // The picked file is answered as a file URI in the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // A cancelled pick for one picture leaves the next pick to its own picture only.
        steps.getChildAt(0).findViewById(R.id.img3).performClick();
        shadowOf(activity).receiveResult(chooseVariant(0).intent, Activity.RESULT_CANCELED, null);
        // The recipe picture is picked from the gallery, and then a camera attempt for it is
        // cancelled; that cancel must leave the picked picture in place.
        activity.findViewById(R.id.recipeImage).performClick();
        shadowOf(activity).receiveResult(chooseVariant(0).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        activity.findViewById(R.id.recipeImage).performClick();
        shadowOf(activity).receiveResult(chooseVariant(1).intent, Activity.RESULT_CANCELED, null);

        Recipe recipe = save();
        RecipeStep step = db.recipeStepDao().getRecipeStepsForResipe(1).blockingGet().get(0);
        // The step picture is stored under a new .jpg name in MyCookBook/images, not under the
        // picked file's name.
        String name = step.getStepImg2();
        assertTrue(name, name.endsWith(".jpg"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyCookBook/images/" + name).isFile());
        // The cancelled slot still holds no_image_bg, so the recipe-picture pick that came after
        // it did not go to that slot.
        assertEquals("no_image_bg", step.getStepImg3());
        // The recipe picture file exists even though a cancelled camera attempt followed it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyCookBook/images/" + recipe.getImage()).isFile());
    }

    @Test
    public void takesTheRecipePictureWithTheCamera() throws Exception {
        // Only the camera is granted, so the first camera choice is refused for lack of storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        installCamera(activity);
        fillRequired();
        activity.findViewById(R.id.recipeImage).performClick();
        refuseTheCameraWithoutStorage(activity);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.recipeImage).performClick();
        ShadowActivity.IntentForResult capture = chooseVariant(1);
        // The capture intent names its output file through the FileProvider authority, under the
        // images path.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("ru.alrania.mycookbook.fileprovider", output.getAuthority());
        assertEquals("images", output.getPathSegments().get(0));
        // Writes a picture under the name the screen chose, as the camera app would before
        // answering.
        imageFile(output.getLastPathSegment());
        // The result is RESULT_OK with no data, so the screen relies on the output it chose, and
        // the saved recipe keeps that file name.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(output.getLastPathSegment(), save().getImage());
    }
}

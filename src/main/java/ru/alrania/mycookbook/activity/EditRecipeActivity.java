/*
 * Loads an existing recipe, its steps and its ingredients by the id passed in the intent, fills
 * the form with them and lets the user edit fields, add steps and ingredients, pick a category and
 * attach images from the gallery or the camera. Image picks start in a dialog that records which
 * image is meant (the recipe image, or slot 1 to 3 of a step) in shared flags and fields, and
 * those are read back when the result arrives. Request code 1 is the gallery, 2 the camera and 3
 * the category screen, and the codes are reused for permission requests. Saving validates the
 * form, updates the recipe row, then deletes the steps and ingredients that were loaded and
 * inserts the current ones.
 */
package ru.alrania.mycookbook.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.adapters.IngredientAddAdapter;
import ru.alrania.mycookbook.adapters.RecipeStepAddAdapter;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.db.CookBookDB;
import ru.alrania.mycookbook.interfaces.CategoryDao;
import ru.alrania.mycookbook.interfaces.IngredientDao;
import ru.alrania.mycookbook.interfaces.OnRecipeStepImageViewClickListener;
import ru.alrania.mycookbook.interfaces.RecipeDao;
import ru.alrania.mycookbook.interfaces.RecipeStepDao;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.models.RecipeStep;
import ru.alrania.mycookbook.utils.PictureUtils;

public class EditRecipeActivity extends AppCompatActivity implements OnRecipeStepImageViewClickListener {

    /**
     * Steps now being edited; after loading it is the same list object that was handed to the step
     * adapter, and new steps are added to it.
     */
    List<RecipeStep> recipeStepList = new ArrayList<>();
    /**
     * Steps as first loaded, kept in a separate list so saving can delete them before inserting
     * the edited list; steps the user added are not in it.
     */
    List<RecipeStep> recipeALLStepList = new ArrayList<>();

    /**
     * Ingredients being edited; after loading it is the same list object given to the ingredient
     * adapter.
     */
    List<Ingredient> ingredientList = new ArrayList<>();
    /**
     * Ingredients as first loaded, deleted on save before the current list is inserted.
     */
    List<Ingredient> ingredientALLList = new ArrayList<>();

    RecipeStepAddAdapter recipeStepAddAdapter;
    IngredientAddAdapter ingredientAddAdapter;

    private RoundedImageView recipeImage;
    private TextView recipeCategory;
    private EditText recipeTitle;
    private EditText recipeDescription;
    private EditText recipeTags;
    private EditText recipePreparationTime;
    private EditText recipeCookTime;
    private EditText recipeDownTime;
    private EditText recipeAllTime;
    private EditText recipePortions;
    private EditText recipeNutritionalValue;
    private EditText recipeDishes;
    private EditText recipeNations;
    private EditText recipeComments;
    private EditText recipeSource;
    private RecyclerView rvRecipeSteps;
    private RecyclerView rvRecipeIngredients;
    private Button btnAddRecipeStep;
    private Button btnAddIngredient;

    /**
     * Id of the recipe being edited; stays 0 when the intent has no extras.
     */
    private int recipeID;
    /**
     * Category chosen for the recipe; 0 means none, and saving is refused in that case.
     */
    private int categoryID ;
    /**
     * Favourite value read from the stored recipe and written back unchanged on save.
     */
    private int fav ;
    /**
     * File name of the recipe image under MyCookBook/images; loaded from the recipe and replaced
     * only when a new image actually arrives.
     */
    private String fileNameCameraForRecipeImage;
    /**
     * Name chosen for a step's camera photo before the camera starts, copied into the step once
     * the photo comes back.
     */
    private String fileNameCameraForRecipeStepImage;

    RecipeDao recipeDao;
    RecipeStepDao recipeStepDao;
    IngredientDao ingredientDao;
    CategoryDao categoryDao;

    CookBookDB db;

    /**
     * All ids start at 0 and both image flags start cleared, so nothing counts as picked until a
     * click sets a flag.
     */
    public EditRecipeActivity() {
        recipeID = 0;
        categoryID = 0;
        fav = 0;
        clickOnRecipeImage = false;
        clickOnRecipeStepImage = false;
    }

    /**
     * Set when the recipe image was tapped, so the next gallery or camera result goes to the
     * recipe image.
     */
    private boolean clickOnRecipeImage;
    /**
     * Set when a step image was tapped, so the next result goes to the step slot given by
     * currentPosition and imgIdx.
     */
    private boolean clickOnRecipeStepImage;

    /**
     * Which of a step's three image slots was tapped; only 1, 2 and 3 change a step, other values
     * leave it as it is.
     */
    private int imgIdx;
    /**
     * Index at which the next added step goes, which is the adapter's current count; with 3 steps
     * the new one is put at index 3.
     */
    int positionForRecipeStepAdapter;
    int positionForIngredientAdapter;

    /**
     * Step image view that was tapped, kept until the result arrives so the picked image can be
     * shown in it.
     */
    private RoundedImageView currentView;
    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_recipe);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recipeImage = findViewById(R.id.recipeImage);
        recipeCategory = findViewById(R.id.recipeCategory);
        recipeTitle = findViewById(R.id.recipeTitle);
        recipeDescription = findViewById(R.id.recipeDescription);
        recipeTags = findViewById(R.id.recipeTags);
        recipePreparationTime = findViewById(R.id.recipePreparationTime);
        recipeCookTime = findViewById(R.id.recipeCookTime);
        recipeDownTime = findViewById(R.id.recipeDownTime);
        recipeAllTime = findViewById(R.id.recipeAllTime);
        recipePortions = findViewById(R.id.recipePortions);
        recipeNutritionalValue = findViewById(R.id.recipeNutritionalValue);
        recipeDishes = findViewById(R.id.recipeDishes);
        recipeNations = findViewById(R.id.recipeNations);
        recipeComments = findViewById(R.id.recipeComments);
        recipeSource = findViewById(R.id.recipeSource);
        rvRecipeSteps = findViewById(R.id.rvRecipeSteps);
        rvRecipeIngredients = findViewById(R.id.rvRecipeIngredients);
        btnAddRecipeStep = findViewById(R.id.btnAddRecipeStep);
        btnAddIngredient = findViewById(R.id.btnAddIngredient);

        rvRecipeSteps.setLayoutManager(new LinearLayoutManager(this));
        rvRecipeIngredients.setLayoutManager(new LinearLayoutManager(this));

        // getExtras() returns null when the intent has no extras, and the exception this causes is
        // caught so that recipeID stays 0.
        try {
            recipeID = getIntent().getExtras().getInt("recipeID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The DAOs come from the app-wide database instance and are used by the three loaders that
        // follow.
        db = AppDatabase.getInstance().getCookBookDB();
        recipeDao = db.recipeDao();
        recipeStepDao = db.recipeStepDao();
        ingredientDao = db.ingredientDao();
        categoryDao = db.categoryDao();

        // The three loads run in parallel on the io scheduler, and the step and ingredient
        // adapters exist only once their load has delivered a list.
        showMainRecipeInfo();
        showRecipeSteps();
        showRecipeIngredients();

        // Tapping the recipe image sets its flag and clears the step flag, so the result is routed
        // to the recipe image and not to a step.
        recipeImage.setOnClickListener((View v) -> {
            clickOnRecipeImage = true;
            clickOnRecipeStepImage = false;
            showImageSelectionDialog();
        });
    }

    /**
     * Builds a Recipe from the form plus the kept id, category, favourite value and image name,
     * validates it together with every step and ingredient, then updates the database in the
     * background and closes the screen.
     */
    private void saveRecipe() {
        String rTitle = recipeTitle.getText().toString();
        String rDescription = recipeDescription.getText().toString();
        String rCategory = recipeCategory.getText().toString();
        String rTags = recipeTags.getText().toString();
        String rPreparationTime = recipePreparationTime.getText().toString();
        String rCookTime = recipeCookTime.getText().toString();
        String rDownTime = recipeDownTime.getText().toString();
        String rAllTime = recipeAllTime.getText().toString();
        String rPortions = recipePortions.getText().toString();
        String rNutritionalValue = recipeNutritionalValue.getText().toString();
        String rDishes = recipeDishes.getText().toString();
        String rNations = recipeNations.getText().toString();
        String rComments = recipeComments.getText().toString();
        String rSource = recipeSource.getText().toString();
        // The date string replaces the stored one at each save.
        String currentDate = currentDate();

        // A null image name is stored as null, and the loader then shows the add-image
        // placeholder.
        Recipe recipe = new Recipe(recipeID, rTitle, rDescription, categoryID, rCategory, rTags, rPreparationTime, rCookTime, rDownTime, rAllTime, rPortions, rComments, rNutritionalValue, rDishes, rSource, rNations, fav, fileNameCameraForRecipeImage, currentDate);

        // Checks stop at the first failure, which shows its own toast; nothing is written to the
        // database in that case.
        if (!validateRecipeRequireFields(recipe) || !validateRecipeSteps(recipeStepList) || !validateIngredients(ingredientList)) {
            return;
        }
        final CookBookDB db = AppDatabase.getInstance().getCookBookDB();
        final RecipeDao recipeDao = db.recipeDao();

        // Every step is tied to this recipe, and an empty or null image slot is given the name
        // no_image_bg so that no slot is left blank.
        for (int i = 0; i < recipeStepList.size(); i++) {
            recipeStepList.get(i).setRecipeID(recipeID);

            if (recipeStepList.get(i).getStepImg1() == null || recipeStepList.get(i).getStepImg1().equals("")) {
                recipeStepList.get(i).setStepImg1("no_image_bg");
            }
            if (recipeStepList.get(i).getStepImg2() == null || recipeStepList.get(i).getStepImg2().equals("")) {
                recipeStepList.get(i).setStepImg2("no_image_bg");
            }
            if (recipeStepList.get(i).getStepImg3() == null || recipeStepList.get(i).getStepImg3().equals("")) {
                recipeStepList.get(i).setStepImg3("no_image_bg");
            }
        }

        // Ingredients added on this screen have no recipe id yet, so each one is tied to this
        // recipe here.
        for (int i = 0; i < ingredientList.size(); i++) {
            ingredientList.get(i).setRecipeID(recipeID);
        }

        // Only the recipe row update runs on the io scheduler; the step and ingredient writes run
        // in the consumer after it, on the main thread.
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return recipeDao.updateRecipe(recipe);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Toast.makeText(EditRecipeActivity.this, EditRecipeActivity.this.getResources().getString(R.string.text_update_recipe) + rTitle, Toast.LENGTH_SHORT).show();
                        // Replacing works by deleting every step that was loaded and inserting the
                        // edited list, so steps that were removed are gone and added ones are
                        // created.
                        final RecipeStepDao recipeStepDao = db.recipeStepDao();
                        recipeStepDao.deleteRecipeStep(recipeALLStepList);
                        recipeStepDao.insertRecipeStep(recipeStepList);

                        final IngredientDao ingredientDao = db.ingredientDao();
                        ingredientDao.deleteIngredients(ingredientALLList);
                        ingredientDao.insertIngredients(ingredientList);
                    }
                });

        // finish() is called as soon as the update has been subscribed, not when it completes, so
        // the database writes go on after the screen closes.
        finish();

    }

    /**
     * Formats the current moment with the device locale as a two-digit day, a two-digit month and
     * a four-digit year joined by dots.
     */
    private String currentDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again at each resume, and each one replaces the one before it. The
        // category screen is started with request code 3, which onActivityResult reads.
        recipeCategory.setOnClickListener((View view) -> startActivityForResult(new Intent(this, SelectCategoryActivity.class), 3));

        btnAddRecipeStep.setOnClickListener((View v) -> {
            // Depends on recipeStepAddAdapter, which is set only after the step load delivers a
            // list.
            positionForRecipeStepAdapter = recipeStepAddAdapter.getItemCount();
            // The new step has an empty description and empty images, with its position as a
            // string as the first argument; an empty description must be filled before saving
            // passes.
            recipeStepList.add(positionForRecipeStepAdapter, new RecipeStep(positionForRecipeStepAdapter + "", "", "", "", "", ""));
            recipeStepAddAdapter.notifyItemInserted(positionForRecipeStepAdapter);
            rvRecipeSteps.scrollToPosition(positionForRecipeStepAdapter);
        });

        btnAddIngredient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as steps: the new ingredient goes at the end, and the adapter is
                // notified of that single insertion.
                positionForIngredientAdapter = ingredientAddAdapter.getItemCount();
                ingredientList.add(positionForIngredientAdapter, new Ingredient("", "", ""));
                ingredientAddAdapter.notifyItemInserted(positionForIngredientAdapter);
                rvRecipeIngredients.scrollToPosition(positionForIngredientAdapter);
            }
        });
    }


    /**
     * Title and description must not be empty strings and a category must be chosen; a title of
     * only spaces passes.
     */
    boolean validateRecipeRequireFields(Recipe recipe) {
        if (recipe.getTitle().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.text_input_recipe_title), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (recipe.getDecription().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.text_input_recipe_description), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (recipe.getCategoryID() == 0) {
            Toast.makeText(this, getResources().getString(R.string.text_input_recipe_category), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Every step needs a non-empty description, and an empty list passes.
     */
    boolean validateRecipeSteps(List<RecipeStep> recipeStep) {
        for (int i = 0; i < recipeStep.size(); i++) {
            if (recipeStep.get(i).getStepDescription().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.text_input_recipe_step_description), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Every ingredient needs a non-empty name, and an empty list passes.
     */
    boolean validateIngredients(List<Ingredient> ingredients) {
        for (int i = 0; i < ingredients.size(); i++) {
            if (ingredients.get(i).getName().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.text_input_recipe_ingredients), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Called by the step adapter when a step image is tapped; records the view, the step position
     * and the slot, and makes the step flag the active one before the dialog opens.
     */
    @Override
    public void onClick(RoundedImageView view, int position, int imgIdx) {
        currentView = view;
        currentPosition = position;
        clickOnRecipeStepImage = true;
        clickOnRecipeImage = false;
        this.imgIdx = imgIdx;
        showImageSelectionDialog();
    }

    /**
     * Handles the category result (code 3) and image results (gallery 1, camera 2) for whichever
     * image the flags point to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled category pick leaves both the id and the label unchanged.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            categoryID = data.getIntExtra("categoryID", 0);
            String categName = data.getStringExtra("categoryName");
            recipeCategory.setText(categName);
        }
        // The flags record which image the pick was for; a step image is handled before the recipe
        // image. A flag is cleared on RESULT_OK or when a click on the other image sets that one,
        // so after a cancelled pick it stays set until a later pick or click.
        if (clickOnRecipeStepImage) {
            // A gallery result carries the picked image's URI in data, while a camera result
            // carries nothing useful and the photo is read from the file given to the camera.
            if (null != currentView)
                switch (requestCode) {
                    case 1://из галереи
                        if (resultCode == RESULT_OK) {
                            addImageFromGalleryIntoRoundedImageViewAndSaveImage(currentView, null, data);
                            clickOnRecipeStepImage = false;
                        }
                        break;
                    case 2:
                        if (resultCode == RESULT_OK) {
                            //делаем видимой нашу картинку
                            addImageFromCameraIntoRoundedImageViewAndSaveImage(null, currentView);
                            clickOnRecipeStepImage = false;
                        }
                        break;
                }
            // currentView is cleared after every result that arrives while the step flag is set,
            // whatever its code or outcome.
            currentView = null;
        }
        // The step branch above has already run; the recipe flag is set only by a tap on the
        // recipe image, which also clears the step flag.
        if (clickOnRecipeImage) {
            if (null != recipeImage)
                switch (requestCode) {
                    case 1://из галереи
                        if (resultCode == RESULT_OK) {
                            addImageFromGalleryIntoRoundedImageViewAndSaveImage(recipeImage, null, data);
                            clickOnRecipeImage = false;
                        }
                        break;
                    case 2:
                        if (resultCode == RESULT_OK) {
                            //делаем видимой нашу картинку
                            addImageFromCameraIntoRoundedImageViewAndSaveImage(null, recipeImage);
                            clickOnRecipeImage = false;
                        }
                        break;
                }
        }
    }

    /**
     * Fills the form from the stored recipe and keeps its category, favourite value and image name
     * so that saving writes them back unless the user changes them.
     */
    private void showMainRecipeInfo() {
        recipeDao.getRecipeByID(recipeID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<Recipe>() {
                    @Override
                    public void onSuccess(Recipe recipe) {
                        //show recipeImage
                        if (recipe.getImage() != null) {
                            // Images live in MyCookBook/images on external storage under the
                            // stored file name.
                            String recipeImagePath = Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/images" + File.separator + recipe.getImage();
                            File recipeImageFile = new File(recipeImagePath);
                            // A name whose file is missing, or a null name, shows the add-image
                            // placeholder in its place.
                            if (recipeImageFile.exists()) {
                                Uri uri = Uri.fromFile(recipeImageFile);
                                Glide.with(EditRecipeActivity.this)
                                        .load(uri)
                                        .into(recipeImage);
                            } else {
                                recipeImage.setImageResource(R.drawable.add_image_bg);
                                recipeImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            recipeImage.setImageResource(R.drawable.add_image_bg);
                        }
                        //show recipeTitle
                        recipeTitle.setText(recipe.getTitle());
                        //show recipeDescription
                        recipeDescription.setText(recipe.getDecription());
                        //show recipeTags
                        recipeTags.setText(recipe.getTags());
                        //show recipePreparationTime
                        recipePreparationTime.setText(recipe.getPreparationTime());
                        //show recipeCookTime
                        recipeCookTime.setText(recipe.getCookTime());
                        //show recipeDownTime
                        recipeDownTime.setText(recipe.getDownTime());
                        //show recipeAllTime
                        recipeAllTime.setText(recipe.getAllTime());
                        //show recipePortion
                        recipePortions.setText(recipe.getPortions());
                        //show recipeNutritionalValue
                        recipeNutritionalValue.setText(recipe.getNutritionalValue());
                        //show recipeDishes
                        recipeDishes.setText(recipe.getDishes());
                        //show recipeNations
                        recipeNations.setText(recipe.getNations());
                        //show recipeComments
                        recipeComments.setText(recipe.getComments());
                        //show recipeSource
                        recipeSource.setText(recipe.getSource());
                        //show recipeCategoryName
                        categoryID = recipe.getCategoryID();
                        // These three values have no form field, so they are kept in fields for
                        // saveRecipe.
                        fav = recipe.getFavorites();
                        fileNameCameraForRecipeImage = recipe.getImage();
                        // The recipe only holds the category id, so the name shown is looked up in
                        // a second query.
                        categoryDao.getCategoryByID(categoryID)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableMaybeObserver<Category>() {
                                    @Override
                                    public void onSuccess(Category category) {
                                        recipeCategory.setText(category.getName());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }

                    // Errors, and an empty result when no recipe has this id, are ignored, which
                    // leaves the form empty.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the recipe's steps, shows them in an adapter that reports image taps to this activity,
     * and keeps both the live list and a copy of the original.
     */
    private void showRecipeSteps() {
        recipeStepDao.getRecipeStepsForResipe(recipeID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<RecipeStep>>() {
                    @Override
                    public void onSuccess(List<RecipeStep> stepList) {
                        // Passing this activity as the listener is what routes step image taps to
                        // onClick.
                        recipeStepAddAdapter = new RecipeStepAddAdapter(EditRecipeActivity.this, stepList, EditRecipeActivity.this);
                        rvRecipeSteps.setAdapter(recipeStepAddAdapter);
                        // Shares the adapter's list, so steps added by the button and images set
                        // on steps are visible to both.
                        recipeStepList = stepList;
                        // addAll fills a separate list that holds the same step objects, so later
                        // additions to the live list do not reach it.
                        recipeALLStepList.addAll(stepList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same as showRecipeSteps for ingredients, without an image listener.
     */
    private void showRecipeIngredients() {
        ingredientDao.getIngredientsForResipe(recipeID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DisposableMaybeObserver<List<Ingredient>>() {
                            @Override
                            public void onSuccess(List<Ingredient> ingredients) {
                                ingredientAddAdapter = new IngredientAddAdapter(EditRecipeActivity.this, ingredients);
                                rvRecipeIngredients.setAdapter(ingredientAddAdapter);
                                // The live list and the adapter share one list object, which the
                                // add-ingredient button extends.
                                ingredientList = ingredients;
                                ingredientALLList.addAll(ingredients);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * The file most recently chosen for a camera photo; it is set before the camera starts and
     * read when the result comes back.
     */
    File currentImageFileFromCamera;

    /**
     * The bitmap argument is ignored and decoded from the file the camera wrote. For the recipe
     * image, that file's name replaces the stored one only now, so a cancelled shot keeps it.
     */
    private void addImageFromCameraIntoRoundedImageViewAndSaveImage(Bitmap bitmap, RoundedImageView imageView) {
        // The camera wrote the full photo to this file through the EXTRA_OUTPUT URI, so it is
        // decoded from there.
        bitmap = BitmapFactory.decodeFile(currentImageFileFromCamera.getAbsolutePath());
        // Step flag first: the name chosen before the camera started goes into the slot imgIdx of
        // step currentPosition.
        if (clickOnRecipeStepImage) {
            switch (imgIdx) {
                case 1:
                    recipeStepList.get(currentPosition).setStepImg1(fileNameCameraForRecipeStepImage);
                    break;
                case 2:
                    recipeStepList.get(currentPosition).setStepImg2(fileNameCameraForRecipeStepImage);
                    break;
                case 3:
                    recipeStepList.get(currentPosition).setStepImg3(fileNameCameraForRecipeStepImage);
                    break;
                default:
                    break;
            }
        } else if (clickOnRecipeImage) {
            fileNameCameraForRecipeImage = currentImageFileFromCamera.getName();
        }
        // The view shows the new bitmap cropped to fill its bounds.
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Loads the picked image, writes a copy into the app's image folder under a new name and
     * records that name in the step slot or the recipe, then shows the bitmap.
     */
    private void addImageFromGalleryIntoRoundedImageViewAndSaveImage(RoundedImageView imageView, Bitmap bitmap, Intent data) {
        // The gallery result's data holds the content URI of the picked image.
        Uri selectedImage = data.getData();
        try {
            // The bitmap argument is replaced by the image loaded from the URI.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            if (clickOnRecipeStepImage) {
                // Each gallery pick gets a fresh file name, so an earlier file is not overwritten.
                String fileName = PictureUtils.createImageFileName();
                PictureUtils.createImageFileFromGallery(bitmap, fileName);
                switch (imgIdx) {
                    case 1:
                        recipeStepList.get(currentPosition).setStepImg1(fileName);
                        break;
                    case 2:
                        recipeStepList.get(currentPosition).setStepImg2(fileName);
                        break;
                    case 3:
                        recipeStepList.get(currentPosition).setStepImg3(fileName);
                        break;
                    default:
                        break;
                }
            }
            if (clickOnRecipeImage){
                // The stored name is replaced only once the new file is written.
                String fileName = PictureUtils.createImageFileName();
                PictureUtils.createImageFileFromGallery(bitmap, fileName);
                fileNameCameraForRecipeImage = fileName;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.text_error), Toast.LENGTH_SHORT).show();
        }
        // This runs after an IOException too; the bitmap is then whatever was loaded before the
        // failure, or null if loading itself failed.
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Opens the system image picker with request code 1 once storage write permission is held,
     * otherwise asks for it with code 1.
     */
    private void selectImageFromGallery() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Permission codes mirror the pick codes: 1 for the gallery and 2 for the camera; after a
     * grant, the matching picker is started again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code is passed only to super.
        switch (requestCode) {
            case 1:
                // The gallery asks for WRITE_EXTERNAL_STORAGE alone, so one result is checked.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    selectImageFromGallery();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_not_root_memory), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // All three must be granted: selectImageFromCamera checks all three again and would
                // ask once more at once if any is missing.
                if ((grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    selectImageFromCamera();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_not_root_camera), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Makes sure the images folder exists and picks a new file there for the camera photo.
     */
    private File createImageFileFromCamera() throws IOException {
        String imageFileName = PictureUtils.createImageFileName();
        // mkdirs creates any missing parent folders too.
        File storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/images");
        if (!storageDir.exists()) {
            new File(Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/images").mkdirs();
        }
        // The file is chosen here, before the camera has returned; a step's name is recorded now,
        // the recipe's only when a photo comes back. The step check comes first, so if both flags
        // are set the photo goes to the step.
        if (clickOnRecipeStepImage){
            fileNameCameraForRecipeStepImage = imageFileName;
            currentImageFileFromCamera = new File(storageDir, fileNameCameraForRecipeStepImage);
            return currentImageFileFromCamera;
        }
        if (clickOnRecipeImage){
            currentImageFileFromCamera = new File(storageDir, imageFileName);
            return currentImageFileFromCamera;
        }
        // With neither flag set, the previous file is returned, or null before the first photo, in
        // which case the camera is not started.
        return currentImageFileFromCamera;
    }


    /**
     * Needs the camera and both storage permissions, and asks for all three with code 2 if any is
     * missing.
     */
    private void selectImageFromCamera() {
        // All three permissions are checked together, so one missing permission leads to a request
        // for all three.
        if ((ContextCompat.checkSelfPermission(EditRecipeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFileFromCamera();
                } catch (IOException ex) {
                    Toast.makeText(this, getResources().getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // FileProvider turns the file into a content URI that the camera app can write
                    // to; the authority must match a provider declared for the app.
                    Uri photoURI = FileProvider.getUriForFile(this, "ru.alrania.mycookbook.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Code 2 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(takePictureIntent, 2);
                }
            }
        } else {
            // The array order here fixes the order of grantResults in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Lists the choices from attachment_variants; item 0 opens the gallery and item 1 the camera.
     */
    private void showImageSelectionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.text_select_add_variant))
                .setItems(R.array.attachment_variants, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {//добавить картинку из галлереи
                            selectImageFromGallery();
                        }
                        if (which == 1) {//сделать фотографию
                            selectImageFromCamera();
                        }
                    }
                })
                .create();
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The menu supplies the save action handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_recipe_activity_menu, menu);
        return true;
    }

    /**
     * Save goes on to super after running, while Up closes the screen without saving and reports
     * the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // saveRecipe closes the screen only when validation passes; otherwise the user stays
            // on the form with a toast.
            case R.id.actionSaveRecipe:
                saveRecipe();
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

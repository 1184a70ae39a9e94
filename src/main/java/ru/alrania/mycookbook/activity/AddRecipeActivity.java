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

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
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
import ru.alrania.mycookbook.interfaces.OnRecipeStepImageViewClickListener;
import ru.alrania.mycookbook.interfaces.RecipeDao;
import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.models.RecipeStep;
import ru.alrania.mycookbook.utils.PictureUtils;

/**
 * Screen for entering a new recipe with its steps and ingredients. Request code 1 is the gallery
 * pick, 2 the camera capture and 3 the category choice; permission requests reuse 1 and 2 so a
 * grant can retry the same action.
 */
public class AddRecipeActivity extends AppCompatActivity implements OnRecipeStepImageViewClickListener {

    private EditText recipeTitle, recipeDescription, recipeTags, recipeComments, recipePreparationTime,
            recipeCookTime, recipeDownTime, recipeAllTime, recipePortions, recipeNutritionalValue,
            recipeDishes, recipeNations, recipeSource;
    private TextView recipeCategory;

    private RoundedImageView recipeImage;

    private RecyclerView rvRecipeSteps;
    private RecipeStepAddAdapter stepAdapter;
    List<RecipeStep> recipeStepList = new ArrayList<>();

    private RecyclerView rvRecipeIngredients;
    private IngredientAddAdapter ingredientAddAdapter;
    List<Ingredient> ingredientList = new ArrayList<>();

    /**
     * This is the target file for the camera. It is set before the capture starts and read when
     * the result arrives.
     */
    File currentImageFileFromCamera;
    private String fileNameCameraForRecipeStepImage;
    private String fileNameCameraForRecipeImage;
    /**
     * This is the index in recipeStepList of the step whose image was clicked. Together with
     * imgIdx it decides which slot receives the file name.
     */
    int currentPosition;
    private int imgIdx;


    int positionForRecipeStepAdapter, positionForIngredientAdapter;
    private long recipeID;
    /**
     * 0 means no category is chosen yet; validateRecipeRequireFields rejects it.
     */
    private int categoryID = 0;

    /**
     * These flags record which image started the current pick, because the result arrives later in
     * onActivityResult.
     */
    private boolean clickOnRecipeImage = false;
    private boolean clickOnRecipeStepImage = false;
    private RoundedImageView currentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recipe);

        // включение возврата на предыдущую активность
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so these calls rely
        // on the theme supplying one.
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

        recipeImage.setOnClickListener(view -> {
            clickOnRecipeImage = true;
            clickOnRecipeStepImage = false;
            showImageSelectionDialog();
        });

        Button btnAddRecipeStep = findViewById(R.id.btnAddRecipeStep);
        rvRecipeSteps = findViewById(R.id.rvRecipeSteps);
        rvRecipeSteps.setLayoutManager(new LinearLayoutManager(this));
        stepAdapter = new RecipeStepAddAdapter(this, recipeStepList, this);
        rvRecipeSteps.setAdapter(stepAdapter);

        // The form starts with one empty step at index 0, labelled "0". The add button uses the
        // current item count as both the index and the label, so the next step is labelled "1".
        recipeStepList.add(positionForRecipeStepAdapter, new RecipeStep("" + positionForRecipeStepAdapter,
                "", "", "", "", ""));
        stepAdapter.notifyItemInserted(positionForRecipeStepAdapter);

        Button btnAddIngredient = findViewById(R.id.btnAddIngredient);
        rvRecipeIngredients = findViewById(R.id.rvRecipeIngredients);
        rvRecipeIngredients.setLayoutManager(new LinearLayoutManager(this));
        ingredientAddAdapter = new IngredientAddAdapter(this, ingredientList);
        rvRecipeIngredients.setAdapter(ingredientAddAdapter);

        // The form starts with one empty ingredient at index 0. The add button appends at the
        // current item count.
        ingredientList.add(positionForIngredientAdapter, new Ingredient("", "", ""));
        ingredientAddAdapter.notifyItemInserted(positionForIngredientAdapter);

        btnAddRecipeStep.setOnClickListener(view -> {
            positionForRecipeStepAdapter = stepAdapter.getItemCount();
            recipeStepList.add(positionForRecipeStepAdapter, new RecipeStep("" + positionForRecipeStepAdapter,
                    "", "", "", "", ""));
            stepAdapter.notifyItemInserted(positionForRecipeStepAdapter);
            rvRecipeSteps.scrollToPosition(positionForRecipeStepAdapter);
        });

        btnAddIngredient.setOnClickListener(view -> {
            positionForIngredientAdapter = ingredientAddAdapter.getItemCount();
            ingredientList.add(positionForIngredientAdapter, new Ingredient("", "", ""));
            ingredientAddAdapter.notifyItemInserted(positionForIngredientAdapter);
            rvRecipeIngredients.scrollToPosition(positionForIngredientAdapter);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        recipeCategory.setOnClickListener(view -> {
            Intent intent = new Intent(this, SelectCategoryActivity.class);
            // Request code 3 routes the result to the category branch of onActivityResult. The
            // listener is set again on every resume, which replaces the previous one.
            startActivityForResult(intent, 3);
        });

    }

    /**
     * Only exactly empty strings fail these checks; text made of spaces passes.
     */
    boolean validateRecipeRequireFields(Recipe recipe) {// валидация обязательных полей рецепта
        if (recipe.getTitle().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.text_input_recipe_title),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (recipe.getDecription().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.text_input_recipe_description),
                    Toast.LENGTH_SHORT).show();
            return false;

        } else if (recipe.getCategoryID() == 0) {
            Toast.makeText(this, getResources().getString(R.string.text_input_recipe_category),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * An empty list passes. Only the first step with an empty description triggers a toast.
     */
    boolean validateRecipeSteps(List<RecipeStep> recipeStepList) {// валидация полный всех шагов рецепта
        boolean check = true;
        for (int i = 0; i < recipeStepList.size(); i++) {
            if (recipeStepList.get(i).getStepDescription().equals("")) {
                check = false;
                Toast.makeText(this, getResources().getString(R.string.text_input_recipe_step_description),
                        Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return check;
    }

    /**
     * An empty list passes. Only the first ingredient with an empty name triggers a toast.
     */
    boolean validateIngredients(List<Ingredient> ingredientList) { // валидация полный всех ингрединетов рецепта
        boolean check = true;
        for (int i = 0; i < ingredientList.size(); i++) {
            if (ingredientList.get(i).getName().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.text_input_recipe_ingredients),
                        Toast.LENGTH_SHORT).show();
                check = false;
                break;
            }
        }
        return check;
    }

    private void saveRecipe() {// сохранение рецепта и вызов валидации значения полей и констант для написания нужных тоастер сообщений
        String peremRecipeTitle = recipeTitle.getText().toString();
        String peremRecipeDescription = recipeDescription.getText().toString();
        String peremRecipeCategoryName = recipeCategory.getText().toString();
        String peremRecipeTags = recipeTags.getText().toString();

        String peremRecipePreparationTime = recipePreparationTime.getText().toString();
        String peremRecipeCookTime = recipeCookTime.getText().toString();
        String peremRecipeDownTime = recipeDownTime.getText().toString();
        String peremRecipeAllTime = recipeAllTime.getText().toString();
        String peremRecipePortions = recipePortions.getText().toString();
        String peremRecipeNutritionalValue = recipeNutritionalValue.getText().toString();
        String peremRecipeDishes = recipeDishes.getText().toString();
        String peremRecipeNations = recipeNations.getText().toString();
        String peremRecipeComments = recipeComments.getText().toString();
        String peremRecipeSource = recipeSource.getText().toString();

        String createdDate = currentDate();
        Recipe recipe = new Recipe(peremRecipeTitle, peremRecipeDescription, categoryID, peremRecipeCategoryName,
                peremRecipeTags, peremRecipePreparationTime, peremRecipeCookTime, peremRecipeDownTime,
                peremRecipeAllTime, peremRecipePortions, peremRecipeComments, peremRecipeNutritionalValue,
                peremRecipeDishes, peremRecipeSource, peremRecipeNations, 0,
                fileNameCameraForRecipeImage, createdDate);

        // The && chain stops at the first failing check, so one save attempt shows at most one
        // toast. The checks run in order: title, description, category, steps, ingredients.
        if (validateRecipeRequireFields(recipe) && validateRecipeSteps(recipeStepList) && validateIngredients(ingredientList)) { // Проверка на валидацию всех полей

            CookBookDB cookBookDB = AppDatabase.getInstance().getCookBookDB();
            RecipeDao recipeDao = cookBookDB.recipeDao();

            Observable.fromCallable(new Callable<Object>() { // сохранение рецепта в базе в фоновом потоке, возвращает его ID
                @Override
                public Object call() throws Exception {
                    return recipeDao.insertRecipe(recipe);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {
                            Toast.makeText(AddRecipeActivity.this, getResources().getString(R.string.text_added_recipe) + peremRecipeTitle,
                                    Toast.LENGTH_SHORT).show();


                            // The insert result is the new row ID, unboxed from Object here. It is
                            // then narrowed to int for steps and ingredients, so an ID above
                            // Integer.MAX_VALUE would not fit.
                            recipeID = (long) result; // для получения ID рецепта
                            for (int i = 0; i < recipeStepList.size(); i++) { // Начало цикла для добавления шагов рецепта в базу данных с их ID, а также проверки на наличие фотографий для записи их в базу данных
                                recipeStepList.get(i).setRecipeID((int) recipeID);

                                // A null or empty image slot is stored as the name "no_image_bg",
                                // so every saved step has all three slots filled.
                                if (recipeStepList.get(i).getStepImg1() == null || recipeStepList.get(i).getStepImg1().equals("")) { // на случай если картинка 1 окажится пустой, отмечает как, что картинка не выбрана
                                    recipeStepList.get(i).setStepImg1("no_image_bg");
                                }
                                if (recipeStepList.get(i).getStepImg2() == null || recipeStepList.get(i).getStepImg2().equals("")) {
                                    recipeStepList.get(i).setStepImg2("no_image_bg");
                                }
                                if (recipeStepList.get(i).getStepImg3() == null || recipeStepList.get(i).getStepImg3().equals("")) {
                                    recipeStepList.get(i).setStepImg3("no_image_bg");
                                }
                            }

                            // This runs inside the callback on the main thread, only after the
                            // recipe ID is known, because every step must carry that ID before it
                            // is written.
                            cookBookDB.recipeStepDao().insertRecipeStep(recipeStepList); // запись шагов рецепта с ID их рецепта

                            for (int i = 0; i < ingredientList.size(); i++) { // Начало цикла для добавления ингредиентов рецепта в базу данных с их ID
                                ingredientList.get(i).setRecipeID((int) recipeID);
                            }

                            cookBookDB.ingredientDao().insertIngredients(ingredientList); // запись ингредиентов с ID их рецепта
                        }
                    });

            // finish() runs right after subscribing, so the screen closes without waiting for the
            // insert. The callback and its step and ingredient inserts still run afterwards
            // against these same lists.
            finish();  // Закрытие после добавления рецепта
        }
    }

    /**
     * The date uses the pattern dd.MM.yyyy: zero-padded day and month, then a four-digit year. For
     * example, day 7 of month 3 starts as "07.03.".
     */
    private String currentDate() {  // Получение текущей даты
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    @Override
    public void onClick(RoundedImageView roundedImageView, int position, int imgIdx) {  // (реализация интерфейса OnRecipeStepImageViewClickListener)
        currentView = roundedImageView;
        currentPosition = position;
        clickOnRecipeStepImage = true;
        clickOnRecipeImage = false;
        this.imgIdx = imgIdx;
        showImageSelectionDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // проверка при каком видет добавления фото был получен результат и в зависимости от результата действие
        super.onActivityResult(requestCode, resultCode, data);

        // categoryID falls back to 0 when the extra is missing, and validation treats 0 as no
        // category chosen.
        if (requestCode == 3 && resultCode == RESULT_OK) { // если из выбранной категории получен результат, то достаем ово объекта намерения и подставляем в поле текста
            categoryID = data.getIntExtra("categoryID", 0);
            String categoryName = data.getStringExtra("categoryName");
            recipeCategory.setText(categoryName);
        }


        // Each flag is cleared when its result is RESULT_OK, or when a click on the other image
        // sets that one. A cancelled step pick leaves its flag set, but currentView is still
        // cleared below, so this branch does nothing until the next step image click.
        if (clickOnRecipeStepImage) { // если мы кликнули по фото в шаге рецепта

            if (currentView != null) { // и элемент не пустой мы проверяем, из какой активности был получен результат на добавление фото
                switch (requestCode) {
                    case 1: { // если это было результатом добавления  фото из галереи, то проверяе полученные данные и уже если типа данные верны, то вызываем метод по добавлению фото в элемент и записи в лист пути/названию
                        if (resultCode == RESULT_OK) {
                            addImageFromGalleryIntoRoundedImageViewAndSaveImage(currentView, null, data);
                            clickOnRecipeStepImage = false;
                        }
                        break;
                    }
                    case 2: {  // если это было результатом добавления фото с камеры, то проверяе полученные данные и уже если типа данные верны, то вызываем метод по добавлению фото в элемент и записи в лист пути/названию
                        if (resultCode == RESULT_OK) {
                            addImageFromCameraIntoRoundedImageViewAndSaveImage(null, currentView);
                            clickOnRecipeStepImage = false;
                        }
                        break;
                    }
                }
            }
            currentView = null;
        }

        if (clickOnRecipeImage) {
            if (recipeImage != null) {
                switch (requestCode) {
                    case 1: {
                        if (resultCode == RESULT_OK) {
                            addImageFromGalleryIntoRoundedImageViewAndSaveImage(recipeImage, null, data);
                            clickOnRecipeImage = false;
                        }
                        break;
                    }
                    case 2: {
                        if (resultCode == RESULT_OK) {
                            addImageFromCameraIntoRoundedImageViewAndSaveImage(null, recipeImage);
                            clickOnRecipeImage = false;
                        }
                        break;
                    }
                }
            }
        }
    }

    private void addImageFromCameraIntoRoundedImageViewAndSaveImage(Bitmap bitmap, RoundedImageView imageView) { // метод для добавления изображения в шаг рецепта/общее изображение и проверки из какого идет добавления (рецепта или шага) и по номеру картинки
        // The camera wrote the photo into the file prepared in createImageFileFromCamera through
        // EXTRA_OUTPUT, so the picture is read from that file, not from the result Intent.
        bitmap = BitmapFactory.decodeFile(currentImageFileFromCamera.getAbsolutePath()); // ( в любом случае получаем битовую карту и такой конкретной картинки в сьемке и устанавливаем в элемент

        if (clickOnRecipeStepImage) {
            // imgIdx is 1 to 3, one per image slot of a step. Any other value records no name, but
            // the view below still shows the photo.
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
            }
        } else if (clickOnRecipeImage) {
            // Taken only now that the camera has written the file; a cancelled shot keeps the
            // earlier name.
            fileNameCameraForRecipeImage = currentImageFileFromCamera.getName();
        }

        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Callers always pass null for bitmap, so the parameter only serves as a local. If loading
     * throws IOException, bitmap stays null and the view is given no image.
     */
    private void addImageFromGalleryIntoRoundedImageViewAndSaveImage(RoundedImageView imageView, Bitmap bitmap, Intent data){ // метод для добавления изображения в шаг рецепта/общее изображение и проверки из какого идет добавления (рецепта или шага) и по номеру картинки
        Uri selectedImage = data.getData();
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage); // получение фото с галереи
            if (clickOnRecipeStepImage) {
                String imageFileName = PictureUtils.createImageFileName(); // получаем название переменной для изображения в определенной папке телефона
                PictureUtils.createImageFileFromGallery(bitmap, imageFileName); // создании файла с галереи
                switch (imgIdx) {
                    case 1:
                        recipeStepList.get(currentPosition).setStepImg1(imageFileName);
                        break;
                    case 2:
                        recipeStepList.get(currentPosition).setStepImg2(imageFileName);
                        break;
                    case 3:
                        recipeStepList.get(currentPosition).setStepImg3(imageFileName);
                        break;
                }
            }
            if (clickOnRecipeImage) {
                String imageFileName = PictureUtils.createImageFileName(); // получаем название переменной для изображения в определенной папке телефона
                PictureUtils.createImageFileFromGallery(bitmap, imageFileName); // создании файла с галереи
                // Gallery and camera both write the recipe image name into
                // fileNameCameraForRecipeImage once the file is written, so the last successful
                // pick is the one saved.
                fileNameCameraForRecipeImage = imageFileName;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.text_error), Toast.LENGTH_SHORT).show();
        }
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void selectImageFromGallery() { // выбор изображения из галереи
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            // Request code 1 sends the result to the gallery cases in onActivityResult.
            startActivityForResult(photoPickerIntent, 1);

        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {// проверка доступа к камере и галерее
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1: {

                // Only the first result is checked. selectImageFromGallery checks the permission
                // again before picking.
                if ((grantResults.length > 0) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED)){

                    selectImageFromGallery();

                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.text_not_root_memory),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 2: {

                // All three results must be granted: selectImageFromCamera checks all three again
                // and would ask once more at once if any is missing.
                if ((grantResults.length == 3) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) && (grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED) && (grantResults[2] ==
                        PackageManager.PERMISSION_GRANTED)) {

                    selectImageFromCamera();

                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.text_not_root_camera),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private File createImageFileFromCamera() throws IOException {// создание изображения с камеры
        String imageFileName = PictureUtils.createImageFileName();
        File storageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "MyCookBook/images");

        // The images directory and any missing parents are created on first use.
        if (!storageDir.exists()) {
            new File(Environment.getExternalStorageDirectory() +
                    File.separator + "MyCookBook/images").mkdirs();
        }
        // The file is chosen before the camera starts, because the result handler needs it to
        // record the step or recipe image. If neither flag is set, the file from the previous
        // capture is returned.
        if (clickOnRecipeStepImage) {
            fileNameCameraForRecipeStepImage = imageFileName;
            currentImageFileFromCamera = new File(storageDir, fileNameCameraForRecipeStepImage);
        } else if (clickOnRecipeImage) {
            currentImageFileFromCamera = new File(storageDir, imageFileName);
        }
        return currentImageFileFromCamera;
    }

    private void selectImageFromCamera() { //  выбор изоображения с камеры
        // A capture needs all three permissions. If any is missing, all three are requested
        // together under code 2.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // If no camera app can handle the Intent, nothing starts and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {

                File photoFile = null;
                try {
                    photoFile = createImageFileFromCamera();
                } catch (IOException e) {
                    Toast.makeText(this, getResources().getString(R.string.text_error),
                            Toast.LENGTH_SHORT).show();
                }
                if (photoFile != null) {
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws. The content URI lets the camera app write into this
                    // file.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "ru.alrania.mycookbook.fileprovider",
                            photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Request code 2 sends the result to the camera cases in onActivityResult.
                    startActivityForResult(intent, 2);
                }
            }

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }
    }

    private void showImageSelectionDialog() { // окно диалога с выбором из чего можно добавить изображение (из галереи или с камеры)
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.text_select_add_variant))
                .setItems(R.array.attachment_variants,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // which follows the item order of R.array.attachment_variants: 0
                                // opens the gallery and 1 opens the camera.
                                if (which == 0) {
                                    selectImageFromGallery();
                                } else if (which == 1) {
                                    selectImageFromCamera();
                                }
                            }
                        })
                .create();

        // The dialog is not shown once the activity is finishing, because showing a dialog on a
        // window that is going away fails.
        if (!isFinishing()){
            alertDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_recipe_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without saving. The save item falls through to the superclass
        // call after saveRecipe.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.actionSaveRecipe:
                saveRecipe();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}

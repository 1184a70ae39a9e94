/*
 * Shows one stored recipe, chosen by the integer "id" extra, with its image, text fields,
 * category, steps and ingredients, and offers PDF export, plain-text sharing, editing and deletion
 * from the options menu. onCreate starts four Maybe queries on the io scheduler and handles their
 * results on the main thread. Those callbacks fill the views and the shared fields that the menu
 * actions later read: recipeForDelete, recipeImageFileName, allImageFilesName, the two share
 * strings and the two adapters. The results arrive asynchronously, so a menu action can run before
 * some of these fields are filled. Recipe images are looked up under MyCookBook/images on external
 * storage, and PDFs are written under MyCookBook/pdf.
 */
package ru.alrania.mycookbook.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.observers.DisposableMaybeObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.adapters.IngredientShowAdapter;
import ru.alrania.mycookbook.adapters.RecipeStepShowAdapter;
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

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;
import static io.reactivex.schedulers.Schedulers.io;
import static ru.alrania.mycookbook.utils.NetworkUtil.TYPE_MOBILE;
import static ru.alrania.mycookbook.utils.NetworkUtil.TYPE_NOT_CONNECTED;
import static ru.alrania.mycookbook.utils.NetworkUtil.TYPE_WIFI;
import static ru.alrania.mycookbook.utils.NetworkUtil.getConnectivityStatus;

/**
 * Implements OnRecipeStepImageViewClickListener because the step adapter is given this activity
 * and reports taps on step images through onClick.
 */
public class RecipeActivity extends AppCompatActivity implements OnRecipeStepImageViewClickListener {
    private RoundedImageView recipeImage;
    private TextView recipeTitle;
    private TextView recipeDescription;
    private TextView recipeCategory;
    private TextView recipeDopInfo;
    private TextView txtRecipeSteps;
    private TextView txtIngredients;
    private RecyclerView rvRecipeSteps;
    private RecyclerView rvRecipeIngredients;
    private AdView mAdView;

    /**
     * Copied from the loaded recipe and used as the key for the nested category query; it stays 0
     * until that recipe arrives.
     */
    private int categoryID = 0;

    /**
     * Both adapters stay null until their list queries deliver; pdfCreate reads its ingredient and
     * step data from them.
     */
    IngredientShowAdapter ingredientShowAdapter;
    RecipeStepShowAdapter recipeStepShowAdapter;

    RecipeDao recipeDao;
    /**
     * The recipe as loaded; it stays null until getRecipeByID emits, and also when no row has this
     * id.
     */
    Recipe recipeForDelete;
    /**
     * Recipe key from the launching intent; it stays 0 when the extra is absent.
     */
    int id;

    int currentPosition;
    int positionForRecipeStepAdapter;

    /**
     * Full path of the recipe image, set only when the recipe names an image; it is used by the
     * header click listener and by pdfCreate.
     */
    String recipeImageFileName = "";
    String recipeStepFileName = "";

    /**
     * Last step image tapped and the image index reported for it, recorded by onClick.
     */
    private RoundedImageView currentView;
    private int imgIdx;

    /**
     * Bare file names, without a directory, of the recipe image and of every step image slot;
     * deleteAllImages prefixes the images directory to each one.
     */
    private List<String> allImageFilesName = new ArrayList<>();

    /**
     * Plain-text blocks built up by the step and ingredient callbacks and used by shareRecipe.
     */
    private String shareRecipeSteps = "";
    private String shareRecipeIngredients = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);

        // Enables the Up arrow; selecting it arrives as android.R.id.home in
        // onOptionsItemSelected, which finishes the activity.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recipeImage = findViewById(R.id.recipeImage);
        recipeTitle = findViewById(R.id.recipeTitle);
        recipeDescription = findViewById(R.id.recipeDescription);
        recipeCategory = findViewById(R.id.recipeCategory);
        recipeDopInfo = findViewById(R.id.recipeDopInfo);
        txtRecipeSteps = findViewById(R.id.txtRecipeSteps);
        txtIngredients = findViewById(R.id.txtIngredients);
        rvRecipeSteps = findViewById(R.id.rvRecipeSteps);
        rvRecipeIngredients = findViewById(R.id.rvRecipeIngredients);

        mAdView = findViewById(R.id.adView);

        // The banner is hidden when offline and loaded only on a mobile or wifi connection; any
        // other status leaves the layout's visibility as it is. The non-short-circuit | calls
        // getConnectivityStatus for both comparisons.
        if (getConnectivityStatus(RecipeActivity.this) == TYPE_NOT_CONNECTED) {
            mAdView.setVisibility(View.GONE);
        } else if (getConnectivityStatus(RecipeActivity.this) == TYPE_MOBILE
                | getConnectivityStatus(RecipeActivity.this) == TYPE_WIFI) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        rvRecipeSteps.setLayoutManager(new LinearLayoutManager(this));
        rvRecipeIngredients.setLayoutManager(new LinearLayoutManager(this));

        // getExtras() returns null when the intent has no extras; the exception from calling
        // getInt on it is caught here, and id then keeps its default of 0.
        try {
            id = getIntent().getExtras().getInt("id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CookBookDB db = AppDatabase.getInstance().getCookBookDB();
        recipeDao = db.recipeDao();
        RecipeStepDao recipeStepDao = db.recipeStepDao();
        IngredientDao ingredientDao = db.ingredientDao();
        CategoryDao categoryDao = db.categoryDao();

        // For a Maybe, onSuccess fires for a found row, onComplete for none and onError on
        // failure. Only onSuccess acts here, so a missing recipe leaves the views at their layout
        // defaults and recipeForDelete null.
        recipeDao.getRecipeByID(id)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(new DisposableMaybeObserver<Recipe>() {

                    @Override
                    public void onSuccess(Recipe recipe) {
                        recipeForDelete = recipe;
                        // Without an image name the header shows the placeholder and gets no tag,
                        // so the onResume listener returns early even after it makes the view
                        // clickable again.
                        if (recipe.getImage() == null) {
                            recipeImage.setImageResource(R.drawable.no_image_bg);
                            recipeImage.setClickable(false);
                        } else {
                            // For an image named "a.jpg" this gives <external
                            // storage>/MyCookBook/images/a.jpg.
                            String imageFileName = Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/images" + File.separator + recipe.getImage();
                            recipeImageFileName = imageFileName;
                            // The name is collected even when the file is missing; deleteAllImages
                            // skips files that do not exist.
                            allImageFilesName.add(recipe.getImage());
                            File imgFile = new File(imageFileName);
                            if (imgFile.exists()) {
                                Uri uriForFile = Uri.fromFile(imgFile);
                                Glide.with(RecipeActivity.this)
                                        .load(uriForFile)
                                        .into(recipeImage);
                                // The tag is set only when the file exists, and the header click
                                // listener treats it as the marker that there is an image to open.
                                recipeImage.setTag(imageFileName);
                            } else {
                                recipeImage.setImageResource(R.drawable.no_image_bg);
                                recipeImage.setClickable(false);
                            }

                        }
                        recipeTitle.setText(recipe.getTitle());
                        recipeDescription.setText(getResources().getString(R.string.text_description) + ": " + recipe.getDecription());

                        // One "label: value" line per field. A null field value is printed as
                        // "null" by string concatenation.
                        recipeDopInfo.setText(getResources().getString(R.string.text_tags) + ": " + recipe.getTags() + "\n"
                                + getResources().getString(R.string.text_PreparationTime) + ": " + recipe.getPreparationTime() + "\n"
                                + getResources().getString(R.string.text_CookTime) + ": " + recipe.getCookTime() + "\n"
                                + getResources().getString(R.string.text_DownTime) + ": " + recipe.getDownTime() + "\n"
                                + getResources().getString(R.string.text_AllTime) + ": " + recipe.getAllTime() + "\n"
                                + getResources().getString(R.string.text_Portions) + ": " + recipe.getPortions() + "\n"
                                + getResources().getString(R.string.text_NutritionalValue) + ": " + recipe.getNutritionalValue() + "\n"
                                + getResources().getString(R.string.text_Dishes) + ": " + recipe.getDishes() + "\n"
                                + getResources().getString(R.string.text_Nations) + ": " + recipe.getNations() + "\n"
                                + getResources().getString(R.string.text_Comments) + ": " + recipe.getComments() + "\n"
                                + getResources().getString(R.string.text_Source) + ": " + recipe.getSource()
                        );

                        // The category query is nested here because it needs the category id from
                        // the loaded recipe.
                        categoryID = recipe.getCategoryID();
                        categoryDao.getCategoryByID(categoryID)
                                .subscribeOn(io())
                                .observeOn(mainThread())
                                .subscribe(new DisposableMaybeObserver<Category>() {
                                    @Override
                                    public void onSuccess(Category category) {
                                        recipeCategory.setText(getResources().getString(R.string.text_category) + ": " + category.getName());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    // Empty completion means no category has this id, so an error
                                    // text is shown in red instead of a name.
                                    @Override
                                    public void onComplete() {
                                        recipeCategory.setText(getResources().getString(R.string.text_category) + ": " + getResources().getString(R.string.text_error_category));
                                        recipeCategory.setTextColor(getResources().getColor(R.color.colorRed));
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Runs alongside the recipe query with no fixed completion order, so the position of the
        // recipe image name within allImageFilesName depends on which query finishes first.
        recipeStepDao.getRecipeStepsForResipe(id)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(new DisposableMaybeObserver<List<RecipeStep>>() {
                    @Override
                    public void onSuccess(List<RecipeStep> recipeSteps) {
                        recipeStepShowAdapter = new RecipeStepShowAdapter(RecipeActivity.this, recipeSteps, RecipeActivity.this);
                        rvRecipeSteps.setAdapter(recipeStepShowAdapter);
                        for (int i = 0; i < recipeSteps.size(); i++) {
                             // All three image slots of each step are added, whether or not they
                             // hold a name.
                             allImageFilesName.add(recipeSteps.get(i).getStepImg1());
                            allImageFilesName.add(recipeSteps.get(i).getStepImg2());
                            allImageFilesName.add(recipeSteps.get(i).getStepImg3());

                            // Each description is followed by a blank line; the steps "Mix" and
                            // "Bake" give "Mix\n\nBake\n\n".
                            shareRecipeSteps = shareRecipeSteps + recipeSteps.get(i).getStepDescription() + "\n\n";
                        }
                        // With no steps, only the heading is hidden; the list keeps its empty
                        // adapter.
                        if (recipeSteps.size() == 0) {
                            txtRecipeSteps.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });

        ingredientDao.getIngredientsForResipe(id)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(new DisposableMaybeObserver<List<Ingredient>>() {
                    @Override
                    public void onSuccess(List<Ingredient> ingredients) {
                        ingredientShowAdapter = new IngredientShowAdapter(RecipeActivity.this, ingredients);
                        rvRecipeIngredients.setAdapter(ingredientShowAdapter);
                        // Names are joined one per line; "Flour" and "Eggs" give "Flour\nEggs\n".
                        if (ingredients.size() != 0) {
                            for (int i = 0; i < ingredients.size(); i++) {
                                shareRecipeIngredients = shareRecipeIngredients + ingredients.get(i).getName() + "\n";
                            }
                        }
                        if (ingredients.size() == 0) {
                            txtIngredients.setVisibility(View.GONE);
                        }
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
     * Called by the step adapter for a tapped step image. It records the view, position and index,
     * then opens ShowImageActivity with the view's tag as the path. An untagged view opens
     * nothing.
     */
    @Override
    public void onClick(RoundedImageView imageView, int position, int imageIDX) {
        currentView = imageView;
        currentPosition = position;
        imgIdx = imageIDX;
        if (currentView.getTag()!=null){
            Bundle bundle = new Bundle();
            bundle.putString("imageFileName", currentView.getTag().toString());
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Builds each full path from the images directory and a collected name, then deletes the files
     * that exist. The result of delete is not checked, and an empty list deletes nothing.
     */
    private void deleteAllImages() {
        if (allImageFilesName.size() != 0) {
            for (int i = 0; i < allImageFilesName.size(); i++) {
                String path = Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/images" + File.separator;
                File file = new File(path + allImageFilesName.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is set again on every resume, which makes the view clickable again. It
        // opens the viewer only when the tag marks a real image, with the path as at tap time.
        recipeImage.setOnClickListener(view -> {
            if (recipeImage.getTag() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("imageFileName", recipeImageFileName);
            Intent intent = new Intent(RecipeActivity.this, ShowImageActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    /**
     * The text holds the title, the steps heading with shareRecipeSteps, the ingredients heading
     * with shareRecipeIngredients, then the description and extra-info views, whose texts already
     * carry their labels. Sections whose queries have not yet delivered come out empty.
     */
    private void shareRecipe() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String textToSend = getResources().getString(R.string.text_recipe) + ": " + recipeTitle.getText().toString() + "\n\n"
                + getResources().getString(R.string.text_steps) + "\n\n"
                + shareRecipeSteps
                + getResources().getString(R.string.text_ingredients) + "\n\n"
                + shareRecipeIngredients
                + recipeDescription.getText().toString() + "\n" + "\n"
                + recipeDopInfo.getText().toString();
        System.out.println(textToSend);
        intent.putExtra(Intent.EXTRA_TEXT, textToSend);
        try {
            // With no app able to take ACTION_SEND, the chooser start throws
            // ActivityNotFoundException and an error toast is shown instead.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.text_share)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes other than 1 fall through with no action.
        switch (requestCode) {
            // Request code 1 matches the one pdfCreate passes to requestPermissions. Both results,
            // WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE, must be granted, or pdfCreate would
            // ask again at once.
            case 1:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pdfCreate();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_not_root_memory), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Writes the recipe to MyCookBook/pdf/<trimmed title>.pdf on external storage. A recipe with
     * the same title overwrites the earlier file, and a path separator in the title becomes "_". Any
     * failure, including unloaded adapters, is logged under "PDFcreation" and shown as an error
     * toast.
     */
    private void pdfCreate() {
        // If either storage permission is missing, both are requested with code 1 and nothing is
        // written now; onRequestPermissionsResult calls pdfCreate again once both are granted.
        if (ContextCompat.checkSelfPermission(RecipeActivity.this,
                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(RecipeActivity.this,
                READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(RecipeActivity.this,
                    new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                    1);
        } else {
            try {

                Document doc = new Document(PageSize.A4, 20, 20, 20, 20);

                // The result of mkdirs is not checked; if the directory cannot be made, the
                // FileOutputStream below throws and the catch block reports it.
                File sdCard = new File(Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/pdf");
                if (!sdCard.exists()) {
                    new File(Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/pdf").mkdirs();
                }

                // A title of "  Soup/Hot " is trimmed to "Soup/Hot" and becomes
                // MyCookBook/pdf/Soup_Hot.pdf.
                String filePath = sdCard + "/" + recipeTitle.getText().toString().trim().replace(File.separator, "_") + ".pdf";
                // The writer must be attached before doc.open so that the added elements are
                // written to this file.
                PdfWriter.getInstance(doc, new FileOutputStream(filePath));

                doc.open();

                //Шрифт
                BaseFont baseFont = BaseFont.createFont("assets/fonts/HelveticaLight.ttf", BaseFont.IDENTITY_H, true);
                // All three fonts come from the one embedded TrueType base font with Identity-H
                // encoding, so characters outside Latin-1 are drawn in the PDF.
                Font mainTitle = new Font(baseFont, 18.0f, Font.BOLD, BaseColor.BLACK);
                Font subTitle = new Font(baseFont, 12.0f, Font.NORMAL, BaseColor.BLACK);
                Font subTitleBold = new Font(baseFont, 12.0f, Font.BOLD, BaseColor.BLACK);

                // One separator and one blank paragraph are reused as the divider after each
                // section.
                LineSeparator ls = new LineSeparator();
                Paragraph paragraphNull = new Paragraph("\n");
                // The counter runs separately for each list and is reset to 0 before the steps, so
                // both lists start at "1) ".
                int index = 0; //Счётчик номеров списка

                Paragraph titleRecipe = new Paragraph(recipeTitle.getText().toString().trim(), mainTitle);
                titleRecipe.setAlignment(Element.ALIGN_CENTER);

                doc.add(titleRecipe);
                doc.add(paragraphNull);
                doc.add(ls);

                // The header image is added only when its file exists, and it is scaled to a fixed
                // 300 by 200 points whatever its proportions.
                File file = new File(recipeImageFileName);
                if (file.exists()) {
                    Image imagePdf = Image.getInstance(recipeImageFileName);
                    imagePdf.scaleAbsolute(300, 200);
                    imagePdf.setAlignment(Element.ALIGN_CENTER);
                    doc.add(imagePdf);
                    doc.add(paragraphNull);
                    doc.add(ls);
                }

                // Uses the lists the adapters hold, which are the rows loaded in onCreate, so
                // edits made elsewhere since then are not reflected.
                List<Ingredient> currentDataSetIngredients = ingredientShowAdapter.getIngredientList();
                if (currentDataSetIngredients.size() != 0) {
                    Paragraph lblIngredients = new Paragraph(getResources().getString(R.string.text_ingredients), subTitleBold);
                    doc.add(lblIngredients);
                    for (int i = 0; i < currentDataSetIngredients.size(); i++) {
                        // The first ingredient "Flour" becomes "1) Flour".
                        Paragraph ingredientsPdf = new Paragraph((++index) + ") " + currentDataSetIngredients.get(i).getName(), subTitle);
                        doc.add(ingredientsPdf);
                    }
                    doc.add(paragraphNull);
                    doc.add(ls);
                }
                index = 0;
                List<RecipeStep> currentDataSetSteps = recipeStepShowAdapter.getStepList();
                if (currentDataSetSteps.size() != 0) {
                    Paragraph lblSteps = new Paragraph(getResources().getString(R.string.text_steps), subTitleBold);
                    doc.add(lblSteps);
                    for (int i = 0; i < currentDataSetSteps.size(); i++) {
                        Paragraph stepsPdf = new Paragraph((++index) + ") " + currentDataSetSteps.get(i).getStepDescription(), subTitle);
                        doc.add(stepsPdf);
                    }
                    doc.add(paragraphNull);
                    doc.add(ls);
                }

                // The category view's text already includes its label, or the red error text when
                // no category was found.
                Paragraph category = new Paragraph(recipeCategory.getText().toString().trim(), subTitleBold);
                doc.add(category);
                doc.add(paragraphNull);
                doc.add(ls);

                Paragraph recipeDescriptions = new Paragraph(recipeDescription.getText().toString().trim(), subTitle);
                doc.add(recipeDescriptions );
                doc.add(paragraphNull);
                doc.add(ls);

                // The extra-info block gets its own heading line before the multi-line text built
                // in onCreate.
                Paragraph dopInfo = new Paragraph(getResources().getString(R.string.text_dop_info) + ": " + "\n" + recipeDopInfo.getText().toString(), subTitle);
                doc.add(dopInfo);

                // close finishes the document and writes it out; only after that does the toast
                // report the file path.
                doc.close();

                Toast.makeText(RecipeActivity.this, getResources().getString(R.string.text_pdf_creation) + " " + filePath,
                        Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                // Logged at verbose level under the "PDFcreation" tag.
                Log.v("PDFcreation", e.toString());
                Toast.makeText(RecipeActivity.this, getResources().getString(R.string.text_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recipe_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the recipe id field, so the edit case reads the field as
        // RecipeActivity.this.id.
        int id = item.getItemId();
        switch (id) {
            case R.id.actionSavePdf:
                pdfCreate();
                return true;
            case R.id.actionShareRecipe:
                shareRecipe();
                return true;
            // Opens the editor for this recipe under the key "recipeID" and finishes this screen,
            // so going back from the editor does not land on this screen's earlier content.
            case R.id.actionEditRecipe:
                Bundle bundle = new Bundle();
                bundle.putInt("recipeID", RecipeActivity.this.id);
                Intent editIntent = new Intent(RecipeActivity.this, EditRecipeActivity.class);
                editIntent.putExtras(bundle);
                startActivity(editIntent);
                finish();
                return true;
            case R.id.actionDeleteRecipe:
                // Does nothing until the recipe query has delivered, or when no recipe has this id.
                // Image files are removed after the database delete and only for names collected
                // so far.
                if (recipeForDelete == null) {
                    return true;
                }
                Toast.makeText(RecipeActivity.this, getResources().getString(R.string.text_delete_recipe) + recipeForDelete.getTitle(), Toast.LENGTH_SHORT).show();
                recipeDao.deleteRecipe(recipeForDelete);
                deleteAllImages();
                finish();
                return true;

            // The Up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

package ru.alrania.mycookbook.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.interfaces.CategoryDao;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.utils.PictureUtils;

/**
 * Adds a category: a name, and optionally a picture picked from the gallery and copied into
 * MyCookBook/images. EditCategoryActivity changes a stored category on the same screen.
 */
public class AddCategoryActivity extends AppCompatActivity {

    protected EditText categoryName;
    protected RoundedImageView imgCategory;
    protected CategoryDao categoryDao;
    protected Category category = new Category("", null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        categoryName = findViewById(R.id.categoryName);
        imgCategory = findViewById(R.id.imgCategory);
        categoryDao = AppDatabase.getInstance().getCookBookDB().categoryDao();

        imgCategory.setOnClickListener(view -> selectImageFromGallery());
        findViewById(R.id.btnSaveCategory).setOnClickListener(view -> saveCategory());
    }

    private void saveCategory() {
        String name = categoryName.getText().toString();
        if (name.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.text_input_category_name), Toast.LENGTH_SHORT).show();
            return;
        }
        category.setName(name);
        storeCategory(category);
        finish();
    }

    /**
     * Stores the new category; EditCategoryActivity updates the stored one instead.
     */
    protected void storeCategory(Category category) {
        categoryDao.insertCategory(category);
    }

    private void selectImageFromGallery() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectImageFromGallery();
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_not_root_memory), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                String imageFileName = PictureUtils.createImageFileName();
                PictureUtils.createImageFileFromGallery(bitmap, imageFileName);
                category.setImage(imageFileName);
                imgCategory.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

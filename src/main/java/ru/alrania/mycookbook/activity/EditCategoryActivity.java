package ru.alrania.mycookbook.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;

import ru.alrania.mycookbook.models.Category;

/**
 * Changes the category whose id comes in the int extra "categoryID".
 */
public class EditCategoryActivity extends AddCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int categoryID = getIntent().getIntExtra("categoryID", 0);
        categoryDao.getCategoryByID(categoryID).subscribe(stored -> {
            category = stored;
            categoryName.setText(stored.getName());
            File file = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "MyCookBook/images" + File.separator + stored.getImage());
            if (stored.getImage() != null && file.exists()) {
                Glide.with(this).load(Uri.fromFile(file)).into(imgCategory);
            }
        });
    }

    @Override
    protected void storeCategory(Category category) {
        categoryDao.updateCategory(category);
    }
}

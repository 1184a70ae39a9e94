/*
 * Shows one recipe image full screen: the file path arrives in the "imageFileName" extra, is
 * turned into a file Uri and is loaded by Glide into a zoomable PhotoView.
 */
package ru.alrania.mycookbook.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.photoview.PhotoView;

public class ShowImageActivity extends AppCompatActivity {

    private PhotoView imgBig;
    private String recipeImageFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws an
        // exception.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_image);

        imgBig = findViewById(R.id.imgBig);

        try {
            // If the extra is absent, getString returns the default empty string.
            recipeImageFileName = getIntent().getExtras().getString("imageFileName", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri imgUri = Uri.fromFile(new File(recipeImageFileName));
        Glide.with(this).load(imgUri).into(imgBig);

    }
}

package ru.alrania.mycookbook.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Picture files of the cookbook, kept under MyCookBook/images on external storage.
 */
public class PictureUtils {

    /**
     * A new, unique name for a JPEG picture.
     */
    public static String createImageFileName() {
        return "IMG_" + UUID.randomUUID() + ".jpg";
    }

    /**
     * Writes the bitmap as a JPEG named fileName into MyCookBook/images, creating the folder.
     */
    public static void createImageFileFromGallery(Bitmap bitmap, String fileName) throws IOException {
        File storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "MyCookBook/images");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(new File(storageDir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}

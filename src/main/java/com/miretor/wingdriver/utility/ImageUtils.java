package com.miretor.wingdriver.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Image resizing for upload and drawables looked up by name.
 */
public class ImageUtils {

    /**
     * Writes a JPEG copy of the image scaled down (never up) to fit within maxWidth x maxHeight
     * into the cache folder and returns it. A file that is not a readable image, or a failed write,
     * gives the file back unchanged.
     */
    public static File convertToBitmap2(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels, so size
        // checks cost no memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that is not a decodable image leaves the sizes at or below zero.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the decoded image would still be at least the target in
        // both directions, so the decoded image is never smaller than the target. For example,
        // 4000x3000 to 1024x768 stops at 2 and decodes 2000x1500.
        while (width / (options.inSampleSize * 2) >= maxWidth && height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        // Scale comes from the original size, not the decoded one, and is capped at 1 so small
        // images are not enlarged. In the example, 0.256 gives 1024x768.
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        // At least one pixel, so very long or thin images still give a valid size.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            // Recycles the decoded bitmap only if a new one was made, never the one still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Timestamp name, so each call writes its own file instead of overwriting an earlier
        // result.
        File out = new File(App.getCtx().getCacheDir(), "resized_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out;
        } catch (IOException e) {
            Timber.e(e, "Unable to write resized image");
            return file;
        } finally {
            // Runs on success and failure alike; the bitmap has been compressed or has failed by
            // then.
            bitmap.recycle();
        }
    }

    /**
     * The drawable resource called resName (e.g. "ic_ae"), or null if there is none.
     */
    public static Drawable getDrawable(String resName) {
        Context context = App.getCtx();
        // getIdentifier gives 0 when no drawable has that name.
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}

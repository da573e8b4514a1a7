/*
 * Offers three ways to get a file from an image or a Uri. bitmapToFile draws a bitmap onto white
 * and writes a JPEG into the cache folder. getPathNew maps a Uri to an existing path when its
 * scheme or provider allows, using getDataColumn for media store lookups. getLocalCopyOfFile
 * streams the content into a new cache file. Cache file names carry the current time in
 * milliseconds.
 */
package com.miretor.wingdriver.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.miretor.wingdriver.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import timber.log.Timber;

/**
 * Turns bitmaps and Uris from the camera or a picker into local files for upload.
 */
public class FileUtils {

    /**
     * Writes the bitmap as a JPEG into the cache folder, transparent pixels as white (JPEG has no
     * transparency); null if writing fails.
     */
    public static File bitmapToFile(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        // Drawing onto a new ARGB_8888 bitmap of the same size means the caller's bitmap is only
        // read, never changed.
        Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(opaque);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, trading file size for detail.
            opaque.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            Timber.e(e, "Unable to write bitmap");
            // Failure reaches the caller only as null, after logging.
            return null;
        }
    }

    /**
     * The file system path behind a file Uri, a media or primary storage document, or a content Uri
     * of the media store; null when there is none (the caller then makes a local copy).
     */
    public static String getPathNew(Uri uri) throws URISyntaxException {
        Context context = App.getCtx();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // java.net.URI decodes escapes such as %20 into real characters; a malformed Uri
            // throws URISyntaxException to the caller.
            return new File(new URI(uri.toString())).getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, such as "image:42" or "primary:DCIM/a.jpg", so
            // split[0] is the type or volume.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path: "primary:DCIM/a.jpg" becomes the
                // external storage directory plus /DCIM/a.jpg. Other volumes end at the null
                // below.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The part after the colon is the media row id, so "image:42" queries row 42 of
                // the images table; a part that is not a number throws NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
            // Documents from any other provider have no path here.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are tried against the DATA column; a provider without it ends in
            // null through the catch or an empty cursor.
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        // Asks for the DATA column only, which holds the file path in the media store.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Any failure, including a missing column from getColumnIndexOrThrow, is logged and
            // turns into null instead of an exception.
            Timber.e(e, "No data column for %s", uri);
        }
        return null;
    }

    /**
     * Copies the content behind uri into the cache folder, keeping its display name (and so its
     * extension).
     */
    public static File getLocalCopyOfFile(Uri uri, Context context) throws IOException {
        // Fallback name used when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The null check keeps the last path segment when the display name column is empty.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        // String.valueOf turns a null name into the text "null". getName drops any directory part
        // ("a/b.pdf" gives "b.pdf"), so the copy stays directly in the cache folder, and the time
        // prefix keeps copies apart.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                // A null stream becomes an IOException, so the caller sees one kind of failure.
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream; writing only the bytes read handles a last buffer
            // that is only partly filled.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}

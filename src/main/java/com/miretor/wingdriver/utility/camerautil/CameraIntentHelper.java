/*
 * Before launching the camera app, startCameraIntent creates an empty media store image entry and
 * passes its uri as EXTRA_OUTPUT, so the photo is written into that entry. The uri and the start
 * time live in fields, which the activity must save and restore because it may be recreated while
 * the camera app runs. onActivityResult then reports a found photo, a missing one, a cancel or a
 * failure to the callback and forgets the uri. Failures before the launch go to the callback and
 * are not thrown.
 */
package com.miretor.wingdriver.utility.camerautil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import timber.log.Timber;

/**
 * Takes a photo with the camera app into a new media store entry and reports the result to a
 * {@link CameraIntentHelperCallback}. The result of startCameraIntent arrives in the activity's
 * onActivityResult, which hands it to {@link #onActivityResult}; the pending state survives
 * recreation through onSaveInstanceState / onRestoreInstanceState.
 */
public class CameraIntentHelper {

    private static final String KEY_DATE = "dateCameraIntentStarted";
    private static final String KEY_URI = "preDefinedCameraUri";

    private final Activity activity;
    private final CameraIntentHelperCallback callback;
    private Date dateCameraIntentStarted;
    private Uri preDefinedCameraUri;

    public CameraIntentHelper(Activity activity, CameraIntentHelperCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Each value is written only when set, and restore reads only the keys present, so an
        // absent key leaves its field as it was.
        if (dateCameraIntentStarted != null) {
            savedInstanceState.putLong(KEY_DATE, dateCameraIntentStarted.getTime());
        }
        if (preDefinedCameraUri != null) {
            // The Uri is stored as its string form and rebuilt with Uri.parse on restore.
            savedInstanceState.putString(KEY_URI, preDefinedCameraUri.toString());
        }
    }

    /**
     * A null bundle (first creation) is ignored.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(KEY_DATE)) {
            dateCameraIntentStarted = new Date(savedInstanceState.getLong(KEY_DATE));
        }
        if (savedInstanceState.containsKey(KEY_URI)) {
            preDefinedCameraUri = Uri.parse(savedInstanceState.getString(KEY_URI));
        }
    }

    /**
     * Opens the camera app with requestCode, the photo going to a new media store entry.
     */
    public void startCameraIntent(int requestCode) {
        // The photo is stored on external storage, so nothing is started without mounted media.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            callback.onSdCardNotMounted();
            return;
        }
        try {
            dateCameraIntentStarted = new Date();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "photo_" + dateCameraIntentStarted.getTime());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // insert returns null when the provider cannot create the row; no intent is sent then.
            preDefinedCameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (preDefinedCameraUri == null) {
                callback.onCouldNotTakePhoto();
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, preDefinedCameraUri);
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException | UnsupportedOperationException e) {
            // ActivityNotFoundException comes when no app handles image capture; SecurityException
            // and UnsupportedOperationException can come from the insert or the launch.
            callback.logException(e);
            callback.onCouldNotTakePhoto();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // The predefined uri comes first; the intent's data is used only when no uri is
            // pending, e.g. when the state was not restored.
            Uri photoUri = preDefinedCameraUri != null ? preDefinedCameraUri : intent != null ? intent.getData() : null;
            if (photoUri == null) {
                callback.onPhotoUriNotFound();
            } else {
                // The rotation is read from the EXIF orientation of the saved file.
                callback.onPhotoUriFound(dateCameraIntentStarted, photoUri, getRotation(photoUri), requestCode);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (preDefinedCameraUri != null) {
                // A cancelled capture leaves behind the empty entry inserted at the start, so the
                // callback is asked to delete it.
                callback.deletePhotoWithUri(preDefinedCameraUri);
            }
            callback.onCanceled();
        } else {
            callback.onCouldNotTakePhoto();
        }
        // Cleared after every result so a later result without a new start cannot reuse the uri;
        // the start date keeps its value.
        preDefinedCameraUri = null;
    }

    /**
     * Degrees from the photo's EXIF orientation; 0 if it has none or cannot be read.
     */
    private int getRotation(Uri photoUri) {
        // try-with-resources closes the stream on every path, including the early returns inside
        // the switch.
        try (InputStream in = activity.getContentResolver().openInputStream(photoUri)) {
            if (in == null) {
                return 0;
            }
            // Only the three plain rotations map to degrees; normal, mirrored and transposed
            // orientations all give 0.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // Checked and unchecked failures both end here and are only logged at debug level.
            Timber.d(e, "No EXIF orientation for %s", photoUri);
            return 0;
        }
    }
}

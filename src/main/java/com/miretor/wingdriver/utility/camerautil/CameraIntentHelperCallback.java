package com.miretor.wingdriver.utility.camerautil;

import android.net.Uri;

import java.util.Date;

/**
 * Outcomes of a photo taken through {@link CameraIntentHelper}.
 */
public interface CameraIntentHelperCallback {

    /**
     * The camera wrote the photo to photoUri; rotateXDegrees is the rotation its EXIF data asks for.
     */
    void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees, int requestCode);

    /**
     * The result was OK, but no URI was kept and the intent carried none.
     */
    void onPhotoUriNotFound();

    /**
     * The entry prepared for a photo that was not taken may be deleted.
     */
    void deletePhotoWithUri(Uri photoUri);

    /**
     * External storage was not mounted, so the camera app was never opened.
     */
    void onSdCardNotMounted();

    void onCanceled();

    /**
     * Called when there is no camera app, no media entry, or a result neither OK nor cancelled.
     */
    void onCouldNotTakePhoto();

    /**
     * Called before onCouldNotTakePhoto when the start failed with an exception.
     */
    void logException(Exception e);
}

package com.renlevia.rxbarcodereader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide singleton. Setters change state that is used only at the next startScan.
 */
public class RxBarcodeReader {
    private final String TAG = this.getClass().getSimpleName();

    private int mBarcodeFormats;
    private int mRequestedWidth;
    private int mRequestedHeight;
    private float mFps;
    /**
     * One subject is shared by every scan, so subscribers from earlier startScan calls also get
     * barcodes from later scans. Being a publish subject, it gives late subscribers no earlier
     * barcodes.
     */
    private Subject<Barcode> mSubject;
    private CameraSource mCameraSource;
    private float mZoomScale;
    private static RxBarcodeReader mInstance = new RxBarcodeReader();

    public static RxBarcodeReader getInstance() {
        return mInstance;
    }

    private RxBarcodeReader() {
        mBarcodeFormats = 0;
        mRequestedWidth = 800;
        mRequestedHeight = 800;
        mFps = 15.0f;
        mZoomScale = 1.0f;
        mSubject = PublishSubject.create();
        mCameraSource = null;
    }

    private void init(CameraSourcePreview preview) {
        // The application context keeps the detector and camera source from holding on to the
        // view's context.
        Context context = preview.getContext().getApplicationContext();
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(mBarcodeFormats)
                .build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Only the first item of each frame is emitted; others detected in the same frame
                // are dropped.
                if (barcodes.size() != 0) {
                    if (mSubject != null && !mSubject.hasComplete()) {
                        mSubject.onNext(barcodes.valueAt(0));
                    }
                }
            }
        });
        if (!barcodeDetector.isOperational()) {
            Log.d(TAG, "Detector dependencies are not yet available.");

            // Registering a null receiver returns the sticky broadcast, which is non-null only
            // while storage is low.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            boolean hasLowStorage = preview.getContext().registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Log.w(TAG, "Low storage, the native detector library will not be downloaded");
            }
        }

        // Any earlier source is released before a new one is built, so repeated scans don't leave
        // it holding the camera.
        if (mCameraSource != null) {
            try {
                mCameraSource.release();
            } catch (NullPointerException ex) {
                // not error
            }
            mCameraSource = null;
        }

        mCameraSource = new CameraSource.Builder(context, barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(mRequestedWidth, mRequestedHeight)
                .setRequestedFps(mFps)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                .setZoom(mZoomScale)
                .build();
        // The preview starts this source right away only if its surface exists and the permission
        // is granted; otherwise the start stays pending.
        preview.start(mCameraSource);
    }

    public Observable<Barcode> startScan(CameraSourcePreview preview) {
        if (preview != null) {
            init(preview);
        } else {
            // A null preview is rejected before any state changes.
            throw new IllegalArgumentException("CameraSourcePreview cannot be null");
        }
        return mSubject;
    }

    /**
     * Set the desired barcode formats for detection, as defined by {@link Barcode}.  The
     * default is {@link Barcode#ALL_FORMATS}.
     * @param barcodeFormats Bit mask of barcode formats.
     * @return this reader
     */
    public RxBarcodeReader setBarcodeFormats(int barcodeFormats) {
        mBarcodeFormats = barcodeFormats;
        return this;
    }

    /**
     * Set the requested (not necessarily actual) width and height in pixels of the preview frame.
     * @param width Desired width in pixels.
     * @param height Desired height in pixels.
     * @return this reader
     */
    public RxBarcodeReader setRequestedPreviewSize(int width, int height) {
        mRequestedWidth = width;
        mRequestedHeight = height;

        return this;
    }

    /**
     * Set the desired frame rate in frames per second.  The default value is 15.
     * @param fps Desired frame rate.
     * @return this reader
     */
    public RxBarcodeReader setRequestedFps(float fps) {
        mFps = fps;
        return this;
    }

    /**
     * Set the desired zoom level. The default is no zoom.
     * @param Level Desired zoom level.
     * @return this reader
     */
    public RxBarcodeReader setZoom(int Level) {
        mZoomScale = Level;
        return this;
    }
}

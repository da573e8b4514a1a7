/*
 * A view group that hosts one SurfaceView and starts a CameraSource on it once three conditions
 * hold: the surface exists, a source has been supplied, and a start has been requested. start()
 * stores the source and calls onResume, which sets the request flag. startIfReady is then tried
 * from onResume, from the surface-created callback and from each layout pass, so whichever of
 * these comes last actually starts the camera. onPause stops the source, and onDestroy releases
 * and drops it.
 */
package com.renlevia.rxbarcodereader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; startIfReady refuses to start
     * while it is false.
     */
    private boolean mSurfaceAvailable;
    /**
     * Cleared only after a successful start, so later layout passes do not start the camera a
     * second time.
     */
    private boolean isStartRequested = false;

    private Context mContext;
    private SurfaceView mSurfaceView;
    private CameraSource mCameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSurfaceAvailable = false;

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    public void onResume() {
        if (mCameraSource != null) {
            isStartRequested = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // A source that failed to start is released and dropped, so a new start() call is
                // needed before the camera can run again.
                mCameraSource.release();
                mCameraSource = null;
            }
        } else {
            onPause();
        }
    }

    public void onPause() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void onDestroy() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    /**
     * Returns false when no source is attached; otherwise returns whatever the source reports.
     */
    public boolean setFlashEnabled(Boolean isFlashEnabled) {
        if (mCameraSource != null) {
            return mCameraSource.setFlashEnabled(isFlashEnabled);
        }
        return false;
    }

    void start(CameraSource cameraSource) {
        mCameraSource = cameraSource;
        onResume();
    }

    private void startIfReady() throws IOException {
        Log.d(TAG, "startIfReady begin");
        // Without camera permission this returns before touching the flag, so isStartRequested
        // stays true and a later call can still start the camera.
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Camera Permission not granted!");
            return;
        }

        if (mSurfaceAvailable && mCameraSource != null && isStartRequested) {
            Log.d(TAG, "start!!!");
            mCameraSource.start(mSurfaceView.getHolder());
            isStartRequested = false;
        }
        Log.d(TAG, "startIfReady end");
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                onResume();
            } catch (SecurityException se) {
                Log.e(TAG, "Do not have permission to start the camera", se);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // These fallback dimensions are used when there is no source or it has no preview size
        // yet.
        int previewWidth = 400;
        int previewHeight = 300;
        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
            }
        }

        // Swap width and height sizes when not in portrait
        if (!isPortraitMode()) {
            int tmp = previewWidth;
            //noinspection SuspiciousNameCombination
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        // Fit to the view width first; fall back to fitting the height if the child would be too tall.
        int childWidth = viewWidth;
        // Example: a 400x300 preview swapped to 300x400 in landscape, in a 1920x1080 view, gives
        // childHeight 1920/400*300 = 1440, which exceeds 1080, so the child becomes 1080/300*400 =
        // 1440 wide by 1080 high.
        int childHeight = (int)((float)viewWidth / (float)previewHeight * (float)previewWidth);
        if (childHeight > viewHeight) {
            childWidth = (int)((float)viewHeight / (float)previewWidth * (float)previewHeight);
            childHeight = viewHeight;
        }

        // Every child is placed at the top-left corner with the same computed size; any leftover
        // view area stays uncovered.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(0, 0, childWidth, childHeight);
        }

        try {
            // Retrying here covers the case where the surface and the start request were already
            // in place before layout ran.
            startIfReady();
        } catch (SecurityException se) {
            Log.e(TAG, "Do not have permission to start the camera", se);
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    private boolean isPortraitMode() {
        int orientation = mContext.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        // Only an explicit portrait configuration counts as portrait; landscape and any other
        // value fall through to false.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }
}

/*
 * Builder fills in the wanted facing, preview size, fps, focus and zoom on a new instance. start
 * opens the camera with the closest supported settings, gives it two frame buffers and launches a
 * FrameProcessor thread. The preview callback pushes each filled buffer into the processor, which
 * wraps it as a Frame with the current rotation, hands it to the detector and returns the buffer
 * to the camera. stop tears down the thread and the camera under cameraLock; release also frees
 * the detector. Locks are taken as cameraLock first and then the processor's own lock, never the
 * other way round.
 */
package com.renlevia.rxbarcodereader;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens a device camera, shows its preview on a surface and feeds the preview frames to a vision
 * Detector on a background thread. A frame that arrives while the detector is busy replaces the
 * one waiting, so the detector always gets the newest frame.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    private static final String TAG = "CameraSource";

    private final Context context;
    private final Detector<?> detector;
    /**
     * Defaults used when the builder leaves a value unset; a null focusMode keeps the camera's own
     * focus mode.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30.0f;
    private String focusMode;
    private float zoom = 1.0f;

    /** Guards camera and processor. */
    private final Object cameraLock = new Object();
    private Camera camera;
    /**
     * Set by createCamera from the size the camera actually accepted, which can differ from the
     * requested size.
     */
    private Size previewSize;
    /**
     * Frame rotation code from 0 to 3, written by setRotation and read by the processor thread for
     * every frame.
     */
    private int rotation;
    /**
     * volatile because the preview callback reads it without holding cameraLock.
     */
    private volatile FrameProcessor processor;

    /** Guards detector use and detectorReleased. */
    private final Object detectorLock = new Object();
    /**
     * Once this is true, the processor thread stops calling the detector. Because release sets it
     * under detectorLock, a receiveFrame already running finishes before detector.release runs.
     */
    private boolean detectorReleased;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            // build returns this same instance, so setters called after build still change the
            // built source.
            source = new CameraSource(context, detector);
        }

        /** One of Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        /** The closest size the camera supports is used. */
        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        /** A Camera.Parameters focus mode; ignored if the camera lacks it. */
        public Builder setFocusMode(String focusMode) {
            source.focusMode = focusMode;
            return this;
        }

        /** A zoom ratio (1 = none); the closest ratio the camera supports is used. */
        public Builder setZoom(float zoom) {
            source.zoom = zoom;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    /** Opens the camera and starts the preview on the holder's surface; does nothing if started. */
    public void start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            // A second start while running keeps the first camera and ignores the new holder.
            if (camera != null) {
                return;
            }
            camera = createCamera();
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                // The camera is released and the field cleared, so a later start can open it again
                // instead of returning early.
                camera.release();
                camera = null;
                throw e;
            }
            // The processor exists only once the preview works; until then the callback hands
            // every buffer straight back to the camera.
            processor = new FrameProcessor(previewSize.getWidth(), previewSize.getHeight());
            new Thread(processor, TAG).start();
        }
    }

    /** Stops the preview and frees the camera; start can be called again. */
    public void stop() {
        synchronized (cameraLock) {
            if (processor != null) {
                // The processor is stopped before the camera is released; buffers it tries to
                // return after camera becomes null are simply dropped.
                processor.stop();
                processor = null;
            }
            if (camera != null) {
                camera.stopPreview();
                // Removing the callback stops more frames from being pushed toward the processor
                // that was just stopped.
                camera.setPreviewCallbackWithBuffer(null);
                try {
                    camera.setPreviewDisplay(null);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to clear camera preview", e);
                }
                camera.release();
                camera = null;
            }
        }
    }

    /** Stops the camera and releases the detector; the source cannot be started again. */
    public void release() {
        stop();
        synchronized (detectorLock) {
            // Even a later start cannot pass frames to the detector again, because this flag is
            // never cleared.
            detectorReleased = true;
            detector.release();
        }
    }

    /** The size of the frames, or null before the camera is started. */
    public Size getPreviewSize() {
        return previewSize;
    }

    /** Turns the torch on or off; false if the camera is not started or has no torch. */
    public boolean setFlashEnabled(boolean enabled) {
        synchronized (cameraLock) {
            if (camera == null) {
                return false;
            }
            // getParameters gives a copy to edit; setParameters applies the whole set back to the
            // camera.
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return false;
            }
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return true;
        }
    }

    private Camera createCamera() throws IOException {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera whose facing matches wins, so with two back cameras the one with the
        // lower id is used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            // Thrown as an IOException so callers of start handle a missing camera the same way as
            // a preview failure.
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);
        try {
            Camera.Parameters parameters = camera.getParameters();

            // A null result, when the camera lists no sizes, leaves the camera's default preview
            // size in place.
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                        fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            }
            // NV21 must match the format that FrameProcessor gives the Frame builder, or the
            // detector would misread the bytes.
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            if (parameters.isZoomSupported()) {
                // setZoom takes an index into getZoomRatios, not the ratio itself, which is why
                // closestZoom returns a position.
                parameters.setZoom(closestZoom(parameters.getZoomRatios()));
            }
            setRotation(camera, parameters, info);
            camera.setParameters(parameters);

            // Read back after setParameters, so previewSize and the buffer sizes match what the
            // camera will really send.
            Camera.Size actual = camera.getParameters().getPreviewSize();
            previewSize = new Size(actual.width, actual.height);

            // Two buffers: one being filled by the camera while the other is being detected.
            int bufferSize = actual.width * actual.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
            // NV21 uses 12 bits per pixel, so 1024x768 needs 1024 * 768 * 12 / 8 = 1,179,648
            // bytes, plus one.
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.setPreviewCallbackWithBuffer((data, cam) -> {
                // Read once into a local, because stop can set processor to null between the null
                // check and the call.
                FrameProcessor current = processor;
                if (current != null) {
                    current.setNextFrame(data);
                } else {
                    // With no processor, the buffer goes straight back; otherwise the camera would
                    // run out of buffers and stop sending frames.
                    cam.addCallbackBuffer(data);
                }
            });
        } catch (RuntimeException e) {
            // Releasing on failure frees the camera so it can be opened again; start never sees a
            // half-set camera.
            camera.release();
            throw e;
        }
        return camera;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // With 1024x768 requested, 1280x720 scores 256 + 48 = 304 and 960x720 scores 64 +
                // 48 = 112, so 960x720 wins. On a tie, the strict < keeps the first size listed.
                int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /** Ranges are in frames per 1000 seconds. */
    private int[] closestFpsRange(List<int[]> ranges) {
        // 30 fps becomes 30000. The range [15000, 30000] scores 15000 and [30000, 30000] scores 0,
        // so the fixed 30 fps range is picked.
        int wanted = (int) (requestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /** Zoom ratios are in hundredths (100 = no zoom); returns the index of the closest. */
    private int closestZoom(List<Integer> ratios) {
        // A zoom of 1.5 becomes 150; with ratios [100, 125, 150, 200] the result is index 2. An
        // empty or null list gives 0.
        int wanted = (int) (zoom * 100);
        int best = 0;
        if (ratios != null) {
            for (int i = 0; i < ratios.size(); i++) {
                if (Math.abs(ratios.get(i) - wanted) < Math.abs(ratios.get(best) - wanted)) {
                    best = i;
                }
            }
        }
        return best;
    }

    /** Turns the preview upright for the display and tells the detector how frames are turned. */
    private void setRotation(Camera camera, Camera.Parameters parameters, Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns 0 to 3 for quarter turns, so multiplying by 90 gives degrees.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int angle;
        int displayAngle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360; // mirrored
        } else {
            // Back camera example: with orientation 90 and display rotation 0, angle is 90 and
            // rotation is 1; with the display turned 90, angle is 0.
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        // Frame.ROTATION_0..ROTATION_270 are 0..3.
        rotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    private class FrameProcessor implements Runnable {
        private final int width;
        private final int height;
        private final Object lock = new Object();
        /**
         * pending holds at most one waiting frame; frameId numbers the frames in the order they
         * are handed to the detector.
         */
        private boolean active = true;
        private byte[] pending;
        private int frameId;

        FrameProcessor(int width, int height) {
            this.width = width;
            this.height = height;
        }

        void stop() {
            synchronized (lock) {
                active = false;
                pending = null;
                lock.notifyAll();
            }
        }

        /** Called on the camera's callback thread; a frame still waiting goes back to the camera. */
        void setNextFrame(byte[] data) {
            byte[] dropped;
            synchronized (lock) {
                dropped = pending;
                // The newer frame always replaces the waiting one, so at most one buffer sits here
                // while the other is in the detector.
                pending = data;
                lock.notifyAll();
            }
            // Outside lock: stop() takes cameraLock first, then lock.
            if (dropped != null) {
                returnBuffer(dropped);
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (lock) {
                    while (active && pending == null) {
                        try {
                            // Woken by setNextFrame when a frame arrives or by stop when it ends;
                            // an interrupt also ends the thread.
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Checked before taking a frame, so stop wins over a frame that is still
                    // waiting.
                    if (!active) {
                        return;
                    }
                    data = pending;
                    pending = null;
                }
                // ByteBuffer.wrap does not copy the array, so the buffer goes back to the camera
                // only after receiveFrame returns, in the finally block.
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21)
                        .setId(frameId++)
                        .setTimestampMillis(SystemClock.elapsedRealtime())
                        .setRotation(rotation)
                        .build();
                try {
                    synchronized (detectorLock) {
                        if (!detectorReleased) {
                            detector.receiveFrame(frame);
                        }
                    }
                } catch (RuntimeException e) {
                    // A detector failure drops this one frame but keeps the thread running for the
                    // next ones.
                    Log.e(TAG, "Exception thrown from receiver.", e);
                } finally {
                    returnBuffer(data);
                }
            }
        }

        private void returnBuffer(byte[] data) {
            synchronized (cameraLock) {
                // After stop, camera is null, so late buffers are just let go instead of being
                // queued on a released camera.
                if (camera != null) {
                    camera.addCallbackBuffer(data);
                }
            }
        }
    }
}

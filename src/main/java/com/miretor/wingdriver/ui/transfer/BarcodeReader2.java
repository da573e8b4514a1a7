package com.miretor.wingdriver.ui.transfer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.renlevia.rxbarcodereader.CameraSourcePreview;
import com.renlevia.rxbarcodereader.RxBarcodeReader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Camera preview that reads barcodes and reports each one to the host activity, which implements
 * {@link BarcodeReaderListener}. A barcode is reported once when it comes into view, not on every
 * frame it stays there.
 */
public class BarcodeReader2 extends Fragment {

    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        void onScannedMultiple(List<Barcode> barcodes);

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }

    /**
     * A value seen again after this long without being detected counts as a new barcode.
     */
    private static final long SAME_BARCODE_GAP_MS = 1000;

    /**
     * Set only when the host activity implements the interface. Every call checks for null, so a
     * host without it receives nothing.
     */
    private BarcodeReaderListener listener;
    private CameraSourcePreview preview;
    private Disposable scan;
    private boolean paused;
    private String lastValue;
    private long lastSeen;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BarcodeReaderListener) {
            listener = (BarcodeReaderListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        preview = new CameraSourcePreview(inflater.getContext(), null);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without camera permission nothing starts and the host is told. A later resume with the
        // permission granted starts the scan.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onCameraPermissionDenied();
            }
            return;
        }
        // The scan starts once per view. Later resumes only restart the preview, because onPause
        // pauses it without ending the subscription.
        if (scan == null) {
            scan = RxBarcodeReader.getInstance().startScan(preview)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDetected, e -> {
                        if (listener != null) {
                            listener.onScanError(e.getMessage());
                        }
                    });
        } else {
            preview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (preview != null) {
            preview.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The subscription ends with the view. It is set to null so a new view starts a fresh scan
        // in onResume.
        if (scan != null) {
            scan.dispose();
            scan = null;
        }
        if (preview != null) {
            preview.onDestroy();
        }
        super.onDestroyView();
    }

    private void onDetected(Barcode barcode) {
        long now = SystemClock.elapsedRealtime();
        // A value counts as the same only if it is non-null, equals the last value, and was last
        // seen under a second ago. Each sighting moves lastSeen forward, so a barcode held in view
        // is reported once.
        boolean same = barcode.displayValue != null && barcode.displayValue.equals(lastValue) && now - lastSeen < SAME_BARCODE_GAP_MS;
        // Recorded even while paused or without a listener, so a code still in view when scanning
        // resumes is not reported again.
        lastValue = barcode.displayValue;
        lastSeen = now;
        if (!same && !paused && listener != null) {
            listener.onScanned(barcode);
        }
    }

    /**
     * Barcodes read while paused are dropped.
     */
    public void pauseScanning() {
        paused = true;
    }

    public void resumeScanning() {
        paused = false;
    }

    public void playBeep() {
        // A new generator for each beep. It is released after 300 ms, twice the 150 ms tone, so
        // the tone can finish first.
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
    }
}

/*
 * Stand-in for Play services' vision Detector (play-services-vision's detectors are never operational
 * without the Play services app, which this host lacks): runs detect() on each frame it receives and
 * hands the result to its processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    /**
     * Always true here, unlike the library's, which stays false until its detector files are on
     * the device.
     */
    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Throws IllegalStateException when no processor is set, as the library does. */
    public synchronized void receiveFrame(Frame frame) {
        if (processor == null) {
            throw new IllegalStateException("Detector processor must first be set with setProcessor in order to receive detection results.");
        }
        processor.receiveDetections(new Detections<>(detect(frame)));
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}

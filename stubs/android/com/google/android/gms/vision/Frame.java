/*
 * Stand-in for Play services' vision Frame (see Detector): one camera image (its grey plane first, as in
 * NV21) with its size and its rotation from upright in quarter turns.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    public static class Metadata {
        private int width;
        private int height;
        private int rotation;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getRotation() {
            return rotation;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        /**
         * The format is ignored here; the library rejects all but NV16, NV21 and YV12.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            return this;
        }

        public Builder setId(int id) {
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.metadata.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }

    private final Metadata metadata = new Metadata();
    private ByteBuffer data;

    public Metadata getMetadata() {
        return metadata;
    }

    public ByteBuffer getGrayscaleImageData() {
        return data;
    }
}

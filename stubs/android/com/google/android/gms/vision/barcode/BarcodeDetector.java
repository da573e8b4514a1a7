/*
 * Stand-in for Play services' vision BarcodeDetector (never operational without the Play services app,
 * which this host lacks): decodes the codes in a frame's grey plane with ZXing (already on the class path
 * through zxing-android-embedded), the image first turned upright.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Each result carries only format, rawValue and displayValue, with displayValue the same as
 * ZXing's raw text; the library's barcodes also carry corner points, a bounding box and parsed
 * value fields.
 */
public final class BarcodeDetector extends Detector<Barcode> {

    private static final int[] FORMATS = {Barcode.CODE_128, Barcode.CODE_39, Barcode.CODE_93, Barcode.CODABAR,
            Barcode.DATA_MATRIX, Barcode.EAN_13, Barcode.EAN_8, Barcode.ITF, Barcode.QR_CODE, Barcode.UPC_A,
            Barcode.UPC_E, Barcode.PDF417, Barcode.AZTEC};
    private static final BarcodeFormat[] ZXING_FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored.
         */
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector(int formats) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if (formats == Barcode.ALL_FORMATS || (formats & FORMATS[i]) != 0) {
                wanted.add(ZXING_FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        Frame.Metadata metadata = frame.getMetadata();
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        byte[] grey = new byte[width * height];
        ByteBuffer data = frame.getGrayscaleImageData().duplicate();
        data.rewind();
        data.get(grey);
        // Turned upright a quarter turn clockwise at a time.
        for (int turn = 0; turn < (metadata.getRotation() & 3); turn++) {
            byte[] turned = new byte[grey.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + (height - 1 - y)] = grey[y * width + x];
                }
            }
            grey = turned;
            int swap = width;
            width = height;
            height = swap;
        }
        SparseArray<Barcode> barcodes = new SparseArray<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false)));
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
            for (Result result : results) {
                Barcode barcode = new Barcode();
                barcode.rawValue = result.getText();
                barcode.displayValue = result.getText();
                for (int i = 0; i < ZXING_FORMATS.length; i++) {
                    if (ZXING_FORMATS[i] == result.getBarcodeFormat()) {
                        barcode.format = FORMATS[i];
                    }
                }
                barcodes.append(barcodes.size(), barcode);
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return barcodes;
    }
}

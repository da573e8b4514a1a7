/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): the scanner's decoder settings (the
 * symbologies the app switches on). The stand-in decodes nothing itself: the host hands in decoded text.
 */
package com.symbol.emdk.barcode;

public class ScannerConfig {

    public static class Decoder {
        public boolean enabled;
    }

    public static class DecoderParams {
        public Decoder ean8 = new Decoder();
        public Decoder ean13 = new Decoder();
        public Decoder code39 = new Decoder();
        public Decoder code128 = new Decoder();
    }

    /**
     * scan() delivers text even for decoders left off here, unlike EMDK.
     */
    public DecoderParams decoderParams = new DecoderParams();
}

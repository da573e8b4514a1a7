/*
 * Stand-in for Play services' Size (play-services-base, dropped with the parts that need the Play
 * services app): a width and height in pixels.
 */
package com.google.android.gms.common.images;

/**
 * Sizes here compare by identity, unlike the library's, which compare by value.
 */
public final class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

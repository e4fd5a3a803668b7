package com.cymezo.PPparking.recog;

/** Turns camera frames (NV21, sensor orientation) into portrait frames. */
public class ImageConverter {
    /**
     * The NV21 frame turned 90° clockwise: the result is height wide and width high. Null when the
     * data doesn't fit the size.
     */
    public static byte[] convert(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        if (nv21 == null || width <= 0 || height <= 0 || width % 2 != 0 || height % 2 != 0
                || nv21.length < frameSize * 3 / 2) {
            return null;
        }
        byte[] rotated = new byte[frameSize * 3 / 2];
        int i = 0;
        // each source column becomes a row, read from the bottom up
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                rotated[i++] = nv21[y * width + x];
            }
        }
        // the interleaved V/U pairs, at half resolution
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                rotated[i++] = nv21[frameSize + y * width + x];
                rotated[i++] = nv21[frameSize + y * width + x + 1];
            }
        }
        return rotated;
    }
}

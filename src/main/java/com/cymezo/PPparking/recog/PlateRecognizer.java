package com.cymezo.PPparking.recog;

import android.graphics.Bitmap;

/** Reads the plate number in an image; null when there is none. */
public interface PlateRecognizer {
    String recognize(Bitmap bitmap);
}

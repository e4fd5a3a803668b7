package com.cymezo.PPparking.recog;

import android.graphics.Bitmap;

import com.ZenmeNo.LPReco;

import java.nio.ByteBuffer;

/** Hands out the recognizer backed by the LPReco engine, initialised once. */
public class RecognizerFactory {
    private static PlateRecognizer recognizer;

    public static synchronized PlateRecognizer getRecognizer() {
        if (recognizer == null) {
            final LPReco lpReco = new LPReco();
            lpReco.LQ_LPReco_Init();
            recognizer = new PlateRecognizer() {
                @Override
                public String recognize(Bitmap bitmap) {
                    ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(pixels);
                    // the engine keeps the last result, so one frame at a time
                    synchronized (lpReco) {
                        if (lpReco.LQ_LPReco_LPReco(pixels.array(), bitmap.getWidth(), bitmap.getHeight()) > 0) {
                            return lpReco.LQ_LPReco_LPNumber_Sting();
                        }
                    }
                    return null;
                }
            };
        }
        return recognizer;
    }
}

// Stand-in for the ViewExplosion library (not served here): cuts a view's image into small
// squares of its colours that fly outward at random speeds.
package com.example.administrator.viewexplosion.factory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class ExplodeParticleFactory {
    private final Random random = new Random();

    /** Particles for the image drawn with its top-left corner at (left, top). */
    public Particle[] generate(Bitmap image, int left, int top) {
        int size = Math.max(2, Math.round(4 * Resources.getSystem().getDisplayMetrics().density));
        int w = image.getWidth(), h = image.getHeight();
        int cols = Math.max(1, w / size), rows = Math.max(1, h / size);
        float cx = left + w / 2f, cy = top + h / 2f;
        Particle[] out = new Particle[cols * rows];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                float x = left + c * size, y = top + r * size;
                float boost = 1 + 2 * random.nextFloat();
                float dx = (x - cx) * boost + (random.nextFloat() - 0.5f) * w;
                float dy = (y - cy) * boost + (random.nextFloat() - 0.5f) * h;
                out[r * cols + c] = new Particle(x, y, size, dx, dy, image.getPixel(c * size, r * size));
            }
        }
        return out;
    }

    public static class Particle {
        private final float x, y, size, dx, dy;
        private final int color;

        Particle(float x, float y, float size, float dx, float dy, int color) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }

        /** Draws the particle at progress t (0..1): moved by t of its path, fading out. */
        public void draw(Canvas canvas, Paint paint, float t) {
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * (1 - t)));
            float px = x + dx * t, py = y + dy * t;
            canvas.drawRect(px, py, px + size, py + size, paint);
        }
    }
}

// Stand-in for the ViewExplosion library (not served here): a tapped view bursts into
// particles drawn on an overlay; afterwards each added Handler gets message what=1.
package com.example.administrator.viewexplosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.viewexplosion.factory.ExplodeParticleFactory;

import java.util.ArrayList;
import java.util.List;

/** The overlay itself; context must be the Activity whose decor view it covers. */
public class ExplosionField extends View {
    private final ExplodeParticleFactory factory;
    private final List<Handler> handlers = new ArrayList<>();
    private final Paint paint = new Paint();
    private ExplodeParticleFactory.Particle[] particles;
    private float progress;
    private boolean running;

    public ExplosionField(Context context, ExplodeParticleFactory factory) {
        super(context);
        this.factory = factory;
    }

    /** Replaces the view's click listener: a tap explodes it. */
    public void addListener(View v) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                explode(view);
            }
        });
    }

    public void addHandler(Handler h) {
        handlers.add(h);
    }

    private void explode(final View v) {
        if (running) return;  // one explosion at a time
        running = true;
        final ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        Bitmap image = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(image));
        int[] at = new int[2], base = new int[2];
        v.getLocationOnScreen(at);
        decor.getLocationOnScreen(base);
        particles = factory.generate(image, at[0] - base[0], at[1] - base[1]);
        image.recycle();
        progress = 0;
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                float s = 1 - progress;
                v.setScaleX(s);
                v.setScaleY(s);
                v.setAlpha(s);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                decor.removeView(ExplosionField.this);
                particles = null;
                v.setScaleX(1);
                v.setScaleY(1);
                v.setAlpha(1);
                v.setVisibility(VISIBLE);
                running = false;
                for (Handler h : handlers) h.sendEmptyMessage(1);
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (particles == null) return;
        for (ExplodeParticleFactory.Particle p : particles) p.draw(canvas, paint, progress);
    }
}

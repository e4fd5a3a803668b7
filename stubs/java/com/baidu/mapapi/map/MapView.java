// Stand-in for the Baidu map SDK (not served here): a plain view with a solid background,
// no map rendering.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    /** After this the view draws nothing. */
    public void onDestroy() {
        destroyed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!destroyed) canvas.drawColor(Color.LTGRAY);
    }
}

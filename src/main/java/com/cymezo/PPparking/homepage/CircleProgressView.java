/*
 * Custom view that draws a circular progress ring, with a progress/max count in the middle, one
 * hint line above it and one below. Drawing uses a square whose side is the smaller of width and
 * height, anchored at the top left. One Paint is reconfigured for each ring and text. setProgress
 * redraws on the UI thread and setProgressNotInUiThread posts the redraw from any thread; the max
 * and hint setters only store values, which appear at the next draw.
 */
package com.cymezo.PPparking.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    /**
     * context: 构造时传入的上下文
     * arcBounds:需要解释的是左上角代表（0,0），那么右下角就代表（width,height），需要把注意放在右下角
     * strokeWidth:圆弧的宽度
     * thinstrokeWidth：下面两排文字的笔触宽度
     * hint1、2:分别是两排文字
     */
    private final Context context;
    /**
     * Refilled on every draw instead of being allocated in onDraw.
     */
    private final RectF arcBounds;
    private final Paint paint;
    private final int strokeWidth=8;
    private final int thinStrokeWidth=2;
    //Default Confige
    private int maxProgress = 0;
    private int progress = 0;
    private String  hint1="点击刷新";
    private String  hint2="空闲车位";

    public CircleProgressView(final Context context, final AttributeSet attrs ){
        super(context,attrs);
        this.context = context;

        this.arcBounds = new RectF();
        // 创建画笔
        this.paint = new Paint();

    }
    //各种自定义的get和set方法
    public int getMaxProgress() {
        return maxProgress;
    }

    public String getmTxtHint1() {
        return hint1;
    }

    public String getmTxtHint2() {
        return hint2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        // 如果宽度不等于高度,则以宽度，高度中最小的值为准
        int x = ((width != height) ? Math.min(width,height) : width);
        int y = x;
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        //这里的STROKE是空心圆圈的意思
        paint.setStyle(Paint.Style.STROKE);
        // The 4 px inset is half the 8 px stroke, so the ring's outer edge meets the square's edge
        // instead of being clipped.
        arcBounds.left=4;
        arcBounds.top=4;
        arcBounds.right=x-4;
        arcBounds.bottom=y-4;
        //第二个参数是圆圈起始的角度，第三个参数是扫过的角度
        canvas.drawArc(arcBounds,-90,360,false,paint);
        paint.setColor(Color.parseColor("#37b8fe"));
        // Sweep is the progress fraction of 360 degrees, clockwise from the top: progress 3 of 10
        // sweeps 108 degrees. The float cast keeps integer division from truncating the fraction
        // to 0.
        canvas.drawArc(arcBounds,-90,360*((float)progress/maxProgress),false,paint);
        paint.setStrokeWidth(thinStrokeWidth);
        String text = progress + "/" + maxProgress;
        //因为文字下面还有两排文字，所以这里的字号要占用大一点的空间
        int textHeight = y / 4;
        paint.setTextSize(textHeight);
        //gettext的位置总是在左边，所以需要+width/2 再 -getWidth/2
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);//画字用style.fill
        paint.setColor(Color.parseColor("#ffffff"));
        //取画布x/2和文本宽度/2的差值就可以使得文本居中
        canvas.drawText(text, x/2 - textWidth / 2,
                y/2+ textHeight/3, paint);
        if(!TextUtils.isEmpty(hint1)){
            paint.setStrokeWidth(thinStrokeWidth);
            text=hint1;
            textHeight=y/12;
            paint.setTextSize(textHeight);
            paint.setColor(Color.parseColor("#ffffff"));

            textWidth = (int) paint.measureText(text, 0, text.length());
            paint.setStyle(Paint.Style.FILL);//画字用style.fill
            // Hint text is a twelfth of the side: at y 200 the size is 16 and this baseline is 50
            // + 8 = 58, above the count.
            canvas.drawText(text, x / 2 - textWidth / 2,
                    y / 4 + textHeight / 2, paint);
        }
        if (!TextUtils.isEmpty(hint2)){
            paint.setStrokeWidth(thinStrokeWidth);
            text=hint2;
            textHeight=y/12;
            paint.setColor(Color.parseColor("#ccffff"));
            paint.setTextSize(textHeight);

            textWidth = (int) paint.measureText(text, 0, text.length());
            paint.setStyle(Paint.Style.FILL);//画字用style.fill
            // Same size as the first hint, with its baseline at three quarters: 150 + 8 = 158 for
            // y 200, below the count.
            canvas.drawText(text, x/2 - textWidth / 2,
                    y*3/4+ textHeight/2, paint);
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
    public void setmTxtHint1(String hint1) {
        this.hint1 = hint1;
    }

    public void setmTxtHint2(String hint2) {
        this.hint2 = hint2;
    }
}

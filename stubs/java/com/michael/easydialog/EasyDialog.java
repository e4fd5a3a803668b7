// Stand-in for the EasyDialog library (not served here): a no-title Dialog showing a layout
// as a tip just below an attached view.
package com.michael.easydialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EasyDialog {
    private final Dialog dialog;
    private final FrameLayout root;  // window content; its padding holds the side margins
    private final FrameLayout tip;   // holds the layout, in the background colour
    private int outsideColor = Color.TRANSPARENT;
    private int y;
    private boolean matchParent;
    private int transDirection, transDuration, alphaDuration;
    private float[] transValues, alphaValues;

    public EasyDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new FrameLayout(context);
        tip = new FrameLayout(context);
        root.addView(tip);
        dialog.setContentView(root);
    }

    public EasyDialog setBackgroundColor(int color) {
        tip.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLayout(View layout) {
        tip.removeAllViews();
        tip.addView(layout);
        return this;
    }

    /** The tip's top goes just below the view's on-screen position. */
    public EasyDialog setLocationByAttachedView(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        y = at[1] + view.getHeight();
        return this;
    }

    /** The stand-in always places the tip below the view. */
    public EasyDialog setGravity(int gravity) {
        return this;
    }

    /** Direction 0 moves along X, any other along Y. */
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        transDirection = direction;
        transDuration = duration;
        transValues = values;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        alphaDuration = duration;
        alphaValues = values;
        return this;
    }

    /** dismiss() closes at once, so dismiss animations are not used. */
    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        root.setPadding(left, 0, right, 0);
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outsideColor = color;
        return this;
    }

    public void show() {
        int width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        tip.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(outsideColor));
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.y = y;
        lp.width = width;
        w.setAttributes(lp);
        dialog.show();
        if (transValues != null) {
            String prop = transDirection == 0 ? "translationX" : "translationY";
            ObjectAnimator.ofFloat(tip, prop, transValues).setDuration(transDuration).start();
        }
        if (alphaValues != null) {
            ObjectAnimator.ofFloat(tip, "alpha", alphaValues).setDuration(alphaDuration).start();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

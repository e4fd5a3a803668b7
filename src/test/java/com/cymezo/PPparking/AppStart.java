/*
 * Launches LogoActivity, waits for the screen it starts and builds that screen through
 * AppTestCase.next. For FirstActivity it first runs the main looper until no task is queued, so
 * the fetched data is already shown. It then prints the visible texts of the window in tree order
 * and saves a PNG of the whole window.
 */
package com.cymezo.PPparking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qiu.myActivity.FirstActivity;
import com.example.qiu.myActivity.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (the host here), as the launcher would: LogoActivity, then the
 * screen it routes to, whose visible texts are printed and whose picture goes to target/screen.png.
 * The address setting (-Dparking.server) points at the stub parking server (README).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The next screen may be started from a posted task, so await keeps running the main
        // looper until an intent is recorded.
        AppTestCase.await(() -> shadowOf(logo).peekNextStartedActivity() != null);
        // The class comes from the intent instead of being fixed, so the test follows whichever
        // screen LogoActivity chose.
        Class<?> type = Class.forName(shadowOf(logo).peekNextStartedActivity().getComponent().getClassName());
        // next checks the class name, then creates the activity with that intent and takes it
        // through its setup lifecycle.
        Activity screen = AppTestCase.next(logo, type.asSubclass(Activity.class));
        if (screen instanceof FirstActivity) {
            // When getNextScheduledTaskTime is zero, the looper has no queued task left.
            AppTestCase.await(() -> shadowOf(screen.getMainLooper()).getNextScheduledTaskTime().isZero());
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("screen: " + type.getSimpleName());
        printTexts(decor);
        // The picture has the decor view's laid-out size; NATIVE graphics mode makes draw render
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so the PNG goes to target under the working directory, and that
        // folder must already exist or FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an empty input field prints its
            // placeholder.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited depth-first in child order, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

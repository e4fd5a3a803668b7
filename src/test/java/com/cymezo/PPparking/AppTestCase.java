package com.cymezo.PPparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cymezo.PPparking.homepage.CircleProgressView;
import com.dalrolin.CurrentData;
import com.example.qiu.myActivity.FirstActivity;
import com.example.qiu.myActivity.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import parkingstub.ParkingServer;
import parkingstub.SharedServer;

/** Runs the app against the stub parking server, started once and reset before each test. */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    protected ParkingServer server;

    @Before
    public void resetServerAndSession() throws Exception {
        server = SharedServer.get();
        server.reset();
        // the app keeps its session in statics, which outlive one test in a sandbox
        for (Field field : CurrentData.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                field.set(null, null);
            }
        }
        CurrentData.need_update = true;
        controllers.clear();
    }

    /**
     * Runs the main looper one task at a time until the condition holds. (idle() would never end
     * while a SpotsDialog or the scan line animates.)
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Waits for the activity to start another one, and starts that one as the system would. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Back at the activity after another one closed: it pauses and resumes as on a device. */
    protected static void returnTo(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** Waits for the activity to start another one, and takes that intent (starting nothing). */
    protected static Intent started(final Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger put down on the view (the tabs act on ACTION_DOWN). */
    protected static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    protected static void login(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((Button) login.findViewById(R.id.login_submit)).performClick();
    }

    /** Logs in through the log-in screen and waits for the home screen's first fetch. */
    protected static FirstActivity home(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, account, password);
        FirstActivity first = next(login, FirstActivity.class);
        await(() -> ((CircleProgressView) first.findViewById(R.id.circleProgressbar)).getMaxProgress() > 0);
        return first;
    }
}

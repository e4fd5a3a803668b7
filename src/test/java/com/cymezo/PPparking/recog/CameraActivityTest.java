/*
 * Exercises the camera scan flow in CameraActivity. One shadow encodes YuvImage frames as gray
 * JPEGs, which Robolectric otherwise can't do, and another makes Camera.open fail. scan creates
 * the preview surface by hand, waits until the preview holds a camera and feeds it one NV21-sized
 * frame. Each test then runs the main looper through await until the expected toast, dialog,
 * intent or finish appears.
 */
package com.cymezo.PPparking.recog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;
import com.example.qiu.myActivity.FirstActivity;
import com.example.qiu.myActivity.ShowLPActivity;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import parkingstub.SharedServer;

/**
 * NATIVE graphics mode gives bitmaps real pixel data, and GrayYuvJpeg applies to every test in
 * this class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.GrayYuvJpeg.class)
public class CameraActivityTest extends AppTestCase {

    /** Robolectric has no YuvImage.compressToJpeg: this one encodes the luma plane as a gray JPEG. */
    @Implements(YuvImage.class)
    public static class GrayYuvJpeg {
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height,
                int[] offsets, int[] strides, int quality, OutputStream out, byte[] storage) {
            int[] gray = new int[width * height];
            for (int i = 0; i < gray.length; i++) {
                // Reads the luma plane row by row, with i / width as the row and i % width as the
                // column; multiplying by 0x010101 in the low bytes copies the luma into R, G and
                // B, so luma 0x80 sets each of them to 0x80.
                gray[i] = 0xff010101 * (yuv[offsets[0] + i / width * strides[0] + i % width] & 0xff);
            }
            // The output has the requested size and quality; because chroma is never read, the
            // JPEG carries no colour.
            return Bitmap.createBitmap(gray, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /** A camera held by another app: opening it throws. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every open throws, as happens when another app holds the camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** Creates the preview's surface, waits for the camera and hands it a frame (uniform or not). */
    private static void scan(CameraActivity activity, boolean uniform) throws Exception {
        CamPreview preview = (CamPreview) activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates the surface on its own, so each registered callback is told
        // directly.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // The preview sets its private camera field only later, so the test polls until it is
        // non-null.
        await(() -> ReflectionHelpers.getField(preview, "camera") != null);
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The NV21 size is a full luma plane plus half as much interleaved chroma, so a 640×480
        // preview would need 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform frame stays all zeros; otherwise i*7 + i/width varies along and between rows,
        // with i = 1 giving 7, so the image is not flat.
        for (int i = 0; i < frame.length && !uniform; i++) frame[i] = (byte) (i * 7 + i / size.width);
        // Hands the frame to the preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedPlateIsSentAndShown() throws Exception {
        FirstActivity first = home("zhang", "123456");
        first.findViewById(R.id.firstActivity2camera2).performClick();
        // The intent is only taken, not started, because the camera activity is built by hand
        // below with this exact intent so its result can be fed back.
        Intent request = started(first);
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        scan(camera, false);
        // The camera activity finishes with RESULT_OK, and the latest dialog, a loading one, stays
        // up until FirstActivity handles the result.
        await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Robolectric does not deliver activity results on its own, so the camera's result intent
        // is passed to FirstActivity by hand; handling it closes the loading dialog and starts
        // ShowLPActivity.
        shadowOf(first).receiveResult(request, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Intent shown = started(first);
        assertEquals(ShowLPActivity.class.getName(), shown.getComponent().getClassName());
        assertFalse(loading.isShowing());
        assertEquals("粤B12345", shown.getStringExtra("lp_number"));
        assertEquals(9, shown.getIntExtra("charge_record_id", 0));
        // current_time must follow yyyy-MM-dd HH:mm:ss, the pattern TimeUtil.friendly_time parses.
        assertTrue(shown.getStringExtra("current_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void cameraNeedsAFetchedHome() throws Exception {
        SharedServer.withoutServer(() -> {
            try {
                FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
                // Inside withoutServer, FirstActivity's fetch ends in the 网络异常 toast, and the
                // camera button then only shows 该功能需要连接网络.
                await(() -> "网络异常".equals(toast()));
                first.findViewById(R.id.firstActivity2camera2).performClick();
                await(() -> "该功能需要连接网络".equals(toast()));
                assertNull(shadowOf(first).getNextStartedActivity());
            } catch (Exception e) {
                // A checked exception can't leave the lambda, so it is rethrown as an
                // AssertionError to fail the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraIsToldAndStopsLoading() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CamPreview preview = (CamPreview) camera.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Creating the surface triggers the camera open that BusyCamera makes fail.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Dialog loading = ReflectionHelpers.getField(preview, "loadingDialog");
        // The preview's loading dialog is showing before the failure is handled, and it must be
        // dismissed once the 无法打开摄像头 toast appears.
        assertTrue(loading.isShowing());
        await(() -> "无法打开摄像头".equals(toast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void noPlateScansOnAndLostNetworkCloses() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Feeds an all-zero frame.
        scan(camera, true);
        await(() -> !((Thread) ReflectionHelpers.getField(camera, "recognizeThread")).isAlive());
        AtomicBoolean after = new AtomicBoolean();
        // A task posted now runs after anything the ended thread posted earlier, so once it has
        // run, the main thread has handled the recognition result.
        new Handler(Looper.getMainLooper()).post(() -> after.set(true));
        await(after::get);
        // A frame without a plate leaves the activity open, so scanning continues.
        assertFalse(camera.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) camera.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network and broadcasts a connectivity change, so the device now looks
        // offline to the activity.
        shadowOf(manager).setActiveNetworkInfo(null);
        camera.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The activity answers with an alert dialog, and pressing its positive button must finish
        // it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(camera::isFinishing);
    }
}

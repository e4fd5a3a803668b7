/*
 * Portrait fullscreen screen that reads a licence plate from camera frames and returns it as the
 * activity result. CamPreview delivers frames to onPreviewFrame, which starts a RecognizeThread
 * only when none is alive, so frames arriving meanwhile are dropped. The thread converts the
 * frame, builds an NV21 image with width and height swapped, crops a fixed band and hands it to
 * the PlateRecognizer. A non-null result is posted to the main thread, returned as RESULT_OK under
 * EXTRA_PLATE_NUMBER, and the screen finishes. A NetworkReceiver triggers a network check on
 * connectivity broadcasts, and a failed check shows a non-cancelable dialog whose button closes
 * the screen.
 */
package com.cymezo.PPparking.recog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cymezo.PPparking.R;
import com.cymezo.PPparking.component.ComponentRegistry;
import com.cymezo.PPparking.component.LoadingListener;
import com.cymezo.PPparking.main.NetworkReceiver;
import com.cymezo.PPparking.util.NetworkUtils;

import java.io.ByteArrayOutputStream;

/** This activity contain a surface view wrapped by a {@link CamPreview component}.*/

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, NetworkReceiver.NetworkListener {

    private static final String TAG = CameraActivity.class.getSimpleName();
    private static final String PACKAGE_NAME = CameraActivity.class.getPackage().getName();
    /**
     * Result extra key, formed as the package name followed by "_plate_number".
     */
    public static final String EXTRA_PLATE_NUMBER = PACKAGE_NAME + "_plate_number";
    /**
     * Key under which ComponentRegistry is asked for a LoadingListener.
     */
    public static final String CLASS_TAG = TAG;

    private Handler handler = new Handler(Looper.getMainLooper());
    private CamPreview preview;
    /**
     * At most one recognition runs at a time; onPreviewFrame checks isAlive before replacing it.
     */
    private RecognizeThread recognizeThread;
    private TranslateAnimation scanLineAnimation;
    private NetworkReceiver networkReceiver;
    private AlertDialog networkErrorDialog;
    private PlateRecognizer recognizer;

    private class RecognizeThread extends Thread {
        private Camera.Size previewSize;
        private byte[] frameData;

        RecognizeThread(Camera.Size previewSize, byte[] frameData) {
            this.previewSize = previewSize;
            this.frameData = frameData;
        }
        // this method is called in sub thread
        private String recognize() {
            String plateNumber = null;
            // Crop ratios use the swapped axes. For a 1280x720 preview: left = 720*0.1241 -> 89,
            // top = 1280*0.3885 -> 497, width = 720*0.7518 -> 541, height = 1280*0.25 = 320. That
            // band spans x 89..630 of 720 and y 497..817 of 1280.
            int left = (int) (previewSize.height * 0.1241); // height is in fact wider (by 90 degree)
            int top = (int) (previewSize.width * 0.3885);
            int width = (int) (previewSize.height * 0.7518);
            int height = (int) (previewSize.width * 0.25);
            byte[] nv21 = ImageConverter.convert(
                    frameData, previewSize.width, previewSize.height);

            // A failed conversion drops only this frame; the next preview frame starts a fresh
            // attempt.
            if (nv21 == null) {
                return null;
            }

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Width is previewSize.height and height is previewSize.width, matching the portrait
            // crop above.
            YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21,
                    previewSize.height, previewSize.width, // height is wider
                    null);
            // The whole image is JPEG-encoded at quality 80 and decoded again, which turns NV21
            // bytes into a Bitmap that createBitmap can crop.
            yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 80, outStream);
            Bitmap frame = BitmapFactory.decodeByteArray(outStream.toByteArray(), 0, outStream.size());
            if (frame == null) {
                return null;
            }
            Bitmap cropped = Bitmap.createBitmap(frame, left, top, width, height);
            plateNumber = recognizer.recognize(cropped);

            frame.recycle(); // release memory immediately.
            // createBitmap can return the source bitmap itself, so the crop is recycled only when
            // it is a distinct object.
            if (cropped != frame) {
                cropped.recycle();
            }

            return plateNumber;
        }

        @Override
        public void run() {
            // Recognition runs on this worker thread; only the result crosses to the main thread.
            final String plateNumber = recognize();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The activity may have been destroyed during recognition; a null plate means
                    // this frame failed and scanning continues with later frames.
                    if (isDestroyed() || plateNumber == null) {
                        return;
                    }
                    scanLineAnimation.cancel();
                    Intent data = new Intent();
                    data.putExtra(EXTRA_PLATE_NUMBER, plateNumber);
                    setResult(RESULT_OK, data);
                    finish();
                    setLoading(true);
                }
            });
        }
    }

    private void setLoading(boolean loading) {
        // If no listener is registered under CLASS_TAG, loading changes are not reported.
        LoadingListener loadingListener = ComponentRegistry.find(CLASS_TAG);
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(loading);
        }
    }

    private void showNetworkErrorDialog() {
        // Built once in onCreate and shown only by checkNetwork; being non-cancelable, its only
        // exit is the button, which closes the screen.
        networkErrorDialog = new AlertDialog.Builder(CameraActivity.this)
                .setTitle("网络异常，请检查网络连接情况！").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
    }

    private void startScanAnimation() {
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // The scan line slides down a fifth of the display height (384 px on a 1920 px display)
        // over 1200 ms, reversing without end.
        scanLineAnimation = new TranslateAnimation(0, 0, 0, height /5);
        scanLineAnimation.setDuration(1200);
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);

        ImageView line = (ImageView) findViewById(R.id.line);
        line.setAnimation(scanLineAnimation);
        scanLineAnimation.startNow();
    }

    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            // Relies on networkErrorDialog having been built in onCreate.
            networkErrorDialog.show();
        }
    }

    @Override
    public void onNetworkChanged() {
        checkNetwork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraUpImgV:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title bar and status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Portrait lock matches CamPreview's 90 degree display rotation and the swapped axes in
        // the crop math.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera2);

        // Reports not loading when the screen opens; a successful recognition reports loading
        // again.
        setLoading(false);
        ImageView upImgV = (ImageView) findViewById(R.id.cameraUpImgV);
        preview = (CamPreview) findViewById(R.id.surfaceView);
        upImgV.setOnClickListener(this);
        // Set before the surface exists, so CamPreview can apply it when it starts the preview.
        preview.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // only one frame is recognized at a time
                if (recognizeThread == null || !recognizeThread.isAlive()) {
                    recognizeThread = new RecognizeThread(
                            camera.getParameters().getPreviewSize(), data);
                    recognizeThread.start();
                }
            }
        });
        // Cancelling the camera-opening dialog closes the whole screen.
        preview.setCancelOpenCamCallback(new CamPreview.CancelOpenCamCallback() {
            @Override
            public void onOpenCamCanceled() {
                finish();
            }
        });
        networkReceiver = new NetworkReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(networkReceiver, intentFilter);

        recognizer = RecognizerFactory.getRecognizer();
        showNetworkErrorDialog();
        startScanAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        // Stops the endlessly repeating scan animation when the screen is destroyed.
        if (scanLineAnimation != null) { scanLineAnimation.cancel(); }
    }
}

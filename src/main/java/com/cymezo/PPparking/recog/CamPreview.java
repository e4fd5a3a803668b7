/*
 * A SurfaceView that opens the default camera when its surface is created and releases it when the
 * surface is destroyed. Opening runs on a CameraOpenThread while a cancelable SpotsDialog is
 * shown; the result is posted to the main thread, stored in camera, and either previewed or
 * released depending on whether the view is still shown. Preview uses continuous-picture focus
 * when supported, a 90 degree display rotation and the caller's preview callback. A light-sensor
 * listener, registered and unregistered alongside the surface, turns the torch on in the dark.
 * setPreviewCallback must be called before opening completes, since the callback is only applied
 * in startPreview.
 */
package com.cymezo.PPparking.recog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.cymezo.PPparking.R;
import com.cymezo.PPparking.util.Logger;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.List;

public class CamPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CamPreview.class.getSimpleName();

    /**
     * Bound to the main looper so the opening thread's result is applied on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only on the main thread; null before opening finishes, after release, or when
     * opening failed.
     */
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    /**
     * Invoked from the dialog's cancel listener, so it has to be set before the dialog can be
     * cancelled.
     */
    private CancelOpenCamCallback cancelCallback;

    private SpotsDialog loadingDialog;
    private CameraOpenThread cameraThread;
    private SensorManager sensorManager;
    private Sensor lightSensor;
    private SensorEventListener lightListener;

    interface CancelOpenCamCallback {
        void onOpenCamCanceled();
    }

    public CamPreview(Context context) {
        super(context);
        initialize();
    }

    public CamPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CamPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CamPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Surface callbacks drive the camera lifecycle: surfaceCreated opens and surfaceDestroyed
        // releases.
        getHolder().addCallback(this);

        loadingDialog = new SpotsDialog(getContext(), R.style.GeneralSpotsDialog_Orange);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCallback.onOpenCamCanceled();
            }
        });

        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor gives null when the device has no light sensor.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // turn the torch on when the surroundings get dark
        lightListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // The reading is truncated, so 9.7 lux becomes 9 and turns the torch on, while
                // 10.2 becomes 10 and does not; nothing here turns the torch off again when light
                // returns.
                int lux = (int) event.values[0];
                if (lux < 10 && camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    List<String> flashModes = parameters.getSupportedFlashModes();
                    // Parameters are only pushed when torch is supported and not already set, so
                    // repeated dark readings do not call setParameters each time.
                    if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) && !parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    private void startCameraThread() {
        // The dialog is shown on every call; the opening thread's posted runnable is what hides
        // it.
        setOpenCamIndicatorShown(true);
        // A thread still alive is reused rather than starting a second open of the same camera.
        if (cameraThread == null || !cameraThread.isAlive()) {
            cameraThread = new CameraOpenThread();
            cameraThread.start();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The frame callback is cleared before stopping, so no frames reach the recognizer
            // during teardown.
            camera.setPreviewCallback(null);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.stopPreview();
            camera.release();
            // Nulling the field lets surfaceChanged, the light listener and startPreview see that
            // no camera is held.
            camera = null;
        }
    }

    private void startPreview() {
        // The camera is null when there is no back-facing camera or it could not be opened.
        if (camera == null) {
            Toast.makeText(getContext(), "无法打开摄像头", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is only requested when listed as supported; otherwise the
            // device default focus mode stays.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setPreviewCallback(previewCallback);
            camera.setParameters(parameters);
            // Rotates only the on-screen preview to portrait; frame bytes in the callback keep the
            // sensor's landscape layout.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            Logger.log(TAG, "initCamera: ", e);
        }
    }

    private void setOpenCamIndicatorShown(boolean shown) {
        if (shown) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }


    public void setCancelOpenCamCallback(CancelOpenCamCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Surface changes before the camera arrives are skipped; startPreview binds the holder
        // itself once opening finishes.
        if (camera == null || holder.getSurface() == null) {
            return;
        }

        try {
            // Stopping a preview that is not running may throw, which is harmless before rebinding
            // the holder.
            camera.stopPreview();
        } catch (Exception ignored) {
            Logger.log(TAG, "surfaceChanged: ignore this exception");
        }

        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.log(TAG, "surfaceChanged: ", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCameraThread();
        // The listener lives only while the surface exists and is unregistered in
        // surfaceDestroyed.
        sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
        sensorManager.unregisterListener(lightListener);
    }

    // opens the camera off the main thread, then hands it over on the main thread
    private class CameraOpenThread extends Thread {
        @Override
        public void run() {
            // Camera.open blocks, so it runs here; the camera field is only assigned on the main
            // thread through handler. A camera in use or refused throws; it is handed over as null.
            Camera opened = null;
            try {
                // Camera.open() with no argument opens the first back-facing camera and gives null
                // when there is none.
                opened = Camera.open();
            } catch (RuntimeException e) {
                Logger.log(TAG, "open: ", e);
            }
            final Camera camera = opened;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setOpenCamIndicatorShown(false); // hide this loading indicator
                    CamPreview.this.camera = camera;
                    // If the view is no longer shown when opening finishes, the camera is released
                    // at once instead of being held.
                    if (isShown()) {
                        startPreview();
                    } else {
                        releaseCamera();
                    }
                }
            });
        }
    }

}

/*
 * Checks the live-photo report started from home's upload view. With storage mounted, a camera
 * intent goes out naming an output file. A cancelled capture shows an uploading dialog that closes
 * with no next screen. A saved photo opens the upload screen, which reports success and shows the
 * picture. Without storage, a toast says the camera cannot open and nothing starts.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Native graphics mode gives real Bitmap encoding, so the JPEG written below is a readable image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadActivityTest extends AppTestCase {

    /**
     * Touches the upload view, waits until an intent is started, takes it off the queue and checks
     * that it asks for an image capture.
     */
    private static Intent openCamera(FirstActivity first) throws Exception {
        touch(first.findViewById(R.id.upload_layout));
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent camera = shadowOf(first).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    @Test
    public void photoReportShowsThePhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FirstActivity first = home("zhang", "123456");

        // the camera comes back without a photo: nothing opens
        Intent camera = openCamera(first);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The segment before the file name shows the output file lies in a folder named LeQi_data.
        assertEquals("LeQi_data", photo.getPathSegments().get(photo.getPathSegments().size() - 2));
        shadowOf(first).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Taken right after the result, so this is the dialog shown for this capture.
        Dialog uploading = ShadowDialog.getLatestDialog();
        await(() -> !uploading.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());

        camera = openCamera(first);
        photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40×30 red bitmap, written as JPEG at quality 90, fills the exact path the camera
        // intent asked for.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with null data, so the photo can only be read from the file named in the
        // camera intent.
        shadowOf(first).receiveResult(camera, Activity.RESULT_OK, null);
        UploadActivity upload = next(first, UploadActivity.class);
        await(() -> "实况上报成功".equals(((TextView) upload.findViewById(R.id.upload_result_text)).getText().toString()));
        assertNotNull(((ImageView) upload.findViewById(R.id.upload_image)).getDrawable());
    }

    @Test
    public void cameraWithoutStorageIsTold() throws Exception {
        // Storage is unmounted before home is opened, so the upload touch sees it that way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FirstActivity first = home("zhang", "123456");
        touch(first.findViewById(R.id.upload_layout));
        await(() -> "无法打开相机".equals(toast()));
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}

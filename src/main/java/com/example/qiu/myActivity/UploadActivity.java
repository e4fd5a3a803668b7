/*
 * Shows a photo whose file path comes in the Intent as photo_path. ShowImageTask decodes it on a
 * background thread, then sizes the image view and shows the upload-success text.
 */
package com.example.qiu.myActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.PPparking.R;

public class UploadActivity extends AppCompatActivity {
    private ImageView mImageView = null;

    private TextView mUploadResult = null;
    private ImageButton back = null;

    ShowImageTask showImageTask = null;

    class ShowImageTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... param) {
            Intent it = getIntent();
            String path = it.getStringExtra("photo_path");

            // The file is decoded off the UI thread; onPostExecute receives the bitmap back on it.
            return BitmapFactory.decodeFile(path, null);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            int bitmap_width = bitmap.getWidth();
            int bitmap_height = bitmap.getHeight();

            mImageView = (ImageView)findViewById(R.id.upload_image);
            int view_width = mImageView.getWidth();

            // Height follows the view's current width: images narrower than they are tall get 1.2
            // times it, others 0.8 times. For a 500 px wide view that is 600 px or 400 px, set as
            // both the maximum and minimum height.
            if(bitmap_width < bitmap_height) {
                mImageView.setMaxHeight((int)(view_width * 1.2));
                mImageView.setMinimumHeight((int)(view_width * 1.2));
            }else {
                mImageView.setMaxHeight((int)(view_width * 0.8));
                mImageView.setMinimumHeight((int)(view_width * 0.8));
            }
            mImageView.setImageBitmap(bitmap);

            mUploadResult = (TextView)findViewById(R.id.upload_result_text);
            // The success text is set only after the image is displayed.
            mUploadResult.setText("实况上报成功");

        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window settings come before setContentView, as requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_upload);

        back = (ImageButton)findViewById(R.id.upload_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The task starts once per creation, after the layout is set, since onPostExecute looks up
        // views in it.
        showImageTask = new ShowImageTask();
        showImageTask.execute();
    }
}

/*
 * Runs the main screen: a bottom bar of four touch areas, three of which swap a fragment into
 * fragment_content while the fourth opens the system camera. onCreate wires the bar, shows the
 * home fragment and creates the external data folder whose path later names each photo file. A
 * finished capture returns through onActivityResult, where an AsyncTask decodes the file off the
 * UI thread. Only when that decode gives a bitmap does it open UploadActivity with the file's
 * path. The back key needs two presses within 1.5 seconds to clear shared lists in CurrentData and
 * end the process.
 */
package com.example.qiu.myActivity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarevex.CarFragment;
import com.quarevex.HomeFragment;
import com.quarevex.RecordFragment;
import com.cymezo.PPparking.R;
import com.dalrolin.ActivityManager;
import com.dalrolin.CurrentData;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirstActivity extends AppCompatActivity {
    /*--------------------------------------界面变量-------------------------*/
    private HomeFragment homeFragment = null;   //首页界面
    /**
     * The four ImageButtons only display a selected or normal icon; touch handling is attached to
     * the enclosing LinearLayouts below, not to these buttons.
     */
    private ImageButton homeButton = null;     //首页按钮
    private ImageButton uploadButton = null;    //上传界面按钮
    private ImageButton recordButton = null;   //缴费记录按钮
    /**
     * Like the other two fragments, created on first use and then reused, so the same instance is
     * swapped back in on later taps.
     */
    private RecordFragment recordFragment = null; //缴费记录界面
    private CarFragment carFragment = null;
    private ImageButton carButton = null;
    private LinearLayout home_layout = null;
    private LinearLayout upload_layout = null;
    private LinearLayout car_layout = null;
    private LinearLayout record_layout = null;
    /*--------------------------------------上传图片变量-------------------------*/
    private File mPhotoFile;  //图片文件
    /**
     * Set on the camera thread in initCamera and read later by onActivityResult and
     * UploadTask.onPostExecute, so it always names the file of the latest launched capture.
     */
    private String mPhotoPath;   //图片路径
    /**
     * Data folder path, set by initDataPath only when external storage is mounted; initCamera
     * builds every photo path from it.
     */
    private String filePath;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult's switch.
     */
    private static final int CAMERA_RESULT = 1;  //相机返回值
    /**
     * Kept so onActivityResult can check whether a previous decode is still pending or running
     * before starting another.
     */
    private UploadTask uploadTask = null;
    /**
     * Created on the first upload and reused for later ones.
     */
    private SpotsDialog spotsDialog = null;
    /*-----------------------------------在按一遍后退键退出变量------------------------*/
    private static boolean isExit = false;
    /**
     * Any message it receives clears isExit, which closes the 1.5 second window opened by exit();
     * being static, the flag and handler are shared by all instances of this activity.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /*----------------------------------退出提示----------------------------------------*/
    private void exit(){
        // First press arms the flag and schedules its reset 1500 ms later; a second press before
        // that message arrives takes the else branch and quits.
        if (!isExit){
            isExit = true;
            Toast.makeText(getApplicationContext(),"再按一次返回键将退出APP",Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0,1500);
        }
        else{
            // Both shared lists are checked for null before being cleared, then every tracked
            // activity is removed and the process is ended.
            if (CurrentData.list_car_in_parking_lot != null) {
                CurrentData.list_car_in_parking_lot.clear();
            }
            if (CurrentData.list_record != null) {
                CurrentData.list_record.clear();
            }
            ActivityManager.removeAllActivity();
            System.exit(0);
        }
    }
    /**
     * Replaces the default finish with the double-press exit, so a single back press only shows a
     * toast and never leaves this screen.
     */
    @Override
    public void onBackPressed(){
        /*关闭Activity*/
        exit();
    }
    /*----------------------------------------------初始化fragment-----------------------------*/
    private void initFragment(){
        // Looks up the four icon buttons and four touch areas; the buttons must be found here
        // because setDefaultFragment and onActivityResult change their backgrounds right after.
        Log.i("开始初始化Fragment","ok");
        homeButton = (ImageButton) findViewById(R.id.home_button);
        uploadButton = (ImageButton) findViewById(R.id.upload_button);
        carButton = (ImageButton) findViewById(R.id.car_button);
        recordButton = (ImageButton) findViewById(R.id.record_button);
        home_layout = (LinearLayout)findViewById(R.id.home_layout);
        upload_layout = (LinearLayout)findViewById(R.id.upload_layout);
        car_layout = (LinearLayout)findViewById(R.id.car_layout);
        record_layout = (LinearLayout)findViewById(R.id.record_layout);
        // Reacts to ACTION_DOWN only and returns true to consume it; any other action returns
        // false.
        record_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN){
                    FragmentManager fm = FirstActivity.this.getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (recordFragment == null){
                        recordFragment = new RecordFragment();
                    }
                    // Exactly one icon gets its _sel drawable and the other three go back to _nor,
                    // so the bar marks the tab just chosen.
                    homeButton.setBackground(getResources().getDrawable(R.mipmap.icon01_nor));
                    uploadButton.setBackground(getResources().getDrawable(R.mipmap.icon02_nor));
                    carButton.setBackground(getResources().getDrawable(R.mipmap.icon03_nor));
                    recordButton.setBackground(getResources().getDrawable(R.mipmap.icon04_sel));
                    // replace removes whatever fragment currently sits in fragment_content; no
                    // back stack entry is added, so back does not return to the previous tab.
                    transaction.replace(R.id.fragment_content,recordFragment);
                    transaction.commit();
                    return true;
                }

                return false;
            }
        });
        // Same pattern as the record area, selecting the car icon and fragment.
        car_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN){
                    FragmentManager fm = FirstActivity.this.getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (carFragment == null){
                        carFragment = new CarFragment();
                    }
                    homeButton.setBackground(getResources().getDrawable(R.mipmap.icon01_nor));
                    uploadButton.setBackground(getResources().getDrawable(R.mipmap.icon02_nor));
                    carButton.setBackground(getResources().getDrawable(R.mipmap.icon03_sel));
                    recordButton.setBackground(getResources().getDrawable(R.mipmap.icon04_nor));
                    transaction.replace(R.id.fragment_content,carFragment);
                    transaction.commit();
                    return true;
                }

                return false;
            }
        });
        // Same pattern again for the home area and home fragment.
        home_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN){
                    FragmentManager fm = FirstActivity.this.getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (homeFragment == null){
                        homeFragment = new HomeFragment();
                    }
                    homeButton.setBackground(getResources().getDrawable(R.mipmap.icon01_sel));
                    uploadButton.setBackground(getResources().getDrawable(R.mipmap.icon02_nor));
                    carButton.setBackground(getResources().getDrawable(R.mipmap.icon03_nor));
                    recordButton.setBackground(getResources().getDrawable(R.mipmap.icon04_nor));
                    transaction.replace(R.id.fragment_content,homeFragment);
                    transaction.commit();
                    return true;
                }

                return false;
            }
        });
        // Unlike the others this area swaps no fragment: it highlights the upload icon and starts
        // the camera, and onActivityResult later moves the highlight back to home.
        upload_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN){
                    Log.i("upload_layout","on touch");
                    homeButton.setBackground(getResources().getDrawable(R.mipmap.icon01_nor));
                    uploadButton.setBackground(getResources().getDrawable(R.mipmap.icon02_sel));
                    carButton.setBackground(getResources().getDrawable(R.mipmap.icon03_nor));
                    recordButton.setBackground(getResources().getDrawable(R.mipmap.icon04_nor));
                    openSystemCamera();
                    return true;
                }

                return false;
            }
        });



    }
    /*--------------------------------------开启系统相机-----------------------------------*/
    private void openSystemCamera(){
        Log.i("开启线程","进入系统相机");
        // A new plain thread is started on every touch to run initCamera, so the empty-file
        // creation and the camera launch both happen off the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                initCamera();
            }
        };
        thread.start();
    }
    /**
     * Shows the home fragment at startup, reusing the instance if one already exists; only the
     * home icon is changed here.
     */
    private void setDefaultFragment(){
        Log.i("进入DefaultFragment","ok");
        if (homeFragment == null){
            Log.i("开始初始化homeFragment","ok");
            homeFragment = new HomeFragment();
        }
        homeButton.setBackground(getResources().getDrawable(R.mipmap.icon01_sel));
        FragmentManager fm = FirstActivity.this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content,homeFragment);
        transaction.commit();
    }
    //重写的生命周期函数
    //-------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.i("进入FirstActivity","OK");
        // Window features must be requested before setContentView, so these two calls stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);  //设置活动的布局文件
        /*----------------------fragment层-------------------------*/
        initFragment();
        // Must follow initFragment, because it sets the background of homeButton, which
        // initFragment looks up.
        setDefaultFragment();
        /*----------------------创建数据文件目录-------------------------*/
        initDataPath();
        /*---------------------将活动加入活动队列-------------------------*/
        ActivityManager.addActivity(this,"FirstActivity");
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.i("first activity","destroy");
    }
    /*----------------------------------创建数据文件夹-------------------------------------*/
    private void initDataPath(){
        // When external storage is not mounted nothing is created and filePath keeps its initial
        // null.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            //存在内存卡
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            filePath = sdDir.toString() + "/LeQi_data";
            File file = new File(filePath);
            if (file.exists() == false){
                //不存在直接创建
                file.mkdirs();
            }  //不存在文件夹就创建
        } //存在内存卡
    }
    //通过时间给图片命名
    /*-----------------------------------返回照片名字--------------------------------------*/
    private String getPhotoFileName(){
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, so a name is IMG_, eight date digits, an underscore, six time
        // digits and .jpg; captures within the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    //初始化开启系统的相机拍照功能
    private void initCamera(){
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //照相动作
            mPhotoPath = filePath + "/" + getPhotoFileName();  //获取路径
            mPhotoFile = new File(mPhotoPath);
            // If a file with that timestamp name already exists it is reused rather than
            // recreated.
            if (mPhotoFile.exists() == false){
                // An empty file is created before the camera writes to it; onActivityResult
                // deletes it when the capture is cancelled.
                mPhotoFile.createNewFile();   //创建图片文件
            } //不存在才创建
            // EXTRA_OUTPUT makes the camera write the full image to this file URI, which is why
            // onActivityResult never reads the returned data intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mPhotoFile));
            startActivityForResult(intent,CAMERA_RESULT);
        }catch (Exception e){
            e.printStackTrace();
            // The catch runs on the camera thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FirstActivity.this, "无法打开相机", Toast.LENGTH_SHORT).show();
                }
            });
        }
    } //初始化相机

    /*----------------------返回函数-----------------------*/
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        Log.i("in","onActivityResult");
        // The bar is reset to home on every return, because the upload area has no fragment of its
        // own to stay on.
        homeButton.setBackground(getResources().getDrawable(R.mipmap.icon01_sel));
        uploadButton.setBackground(getResources().getDrawable(R.mipmap.icon02_nor));
        carButton.setBackground(getResources().getDrawable(R.mipmap.icon03_nor));
        recordButton.setBackground(getResources().getDrawable(R.mipmap.icon04_nor));
        switch (requestCode){
            case CAMERA_RESULT:
                // Cancelled or failed capture: the empty file made by initCamera is removed and no
                // decode starts.
                if (resultCode != RESULT_OK){
                    if (mPhotoFile != null) mPhotoFile.delete();  //取消拍照, 删除空文件
                    break;
                }
                // A running decode wins and the new photo is not processed; a pending task is
                // cancelled and replaced; a finished one falls through the switch and is simply
                // replaced.
                if (uploadTask != null){
                    switch (uploadTask.getStatus()){
                        case RUNNING:
                            Log.i("upload task", "正在运行");
                            return;
                        case PENDING:
                            uploadTask.cancel(false);
                            break;
                    } //switch
                }//判断非空
                uploadTask = new UploadTask();
                uploadTask.execute(mPhotoPath);
                break;
            default:
                Log.i("返回值不对","..");
        }
    }
    /**
     * Sends nothing itself: it shows a progress dialog, decodes the captured file off the UI
     * thread, and on success opens UploadActivity with the photo path.
     */
    private class UploadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute(){
            Log.i("开启","upload");
            if (spotsDialog == null) {
                spotsDialog = new SpotsDialog(FirstActivity.this, R.style.UploadImage);
            }  //判断非空
            spotsDialog.show();
        }
        @Override
        protected Boolean doInBackground(String ...params){
            //解码图片
            Bitmap bitmap = BitmapFactory.decodeFile(params[0], null);
            // BitmapFactory returns null when the file cannot be decoded as an image; the bitmap
            // is then dropped and only the outcome is returned.
            if (bitmap != null){
                //成功
                return true;
            } //不为空
            else{
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean param){
            // Dismissed only if present and showing, so a decode that finishes after the dialog is
            // gone does not touch it.
            if (spotsDialog != null) {
                if (spotsDialog.isShowing()) {
                    spotsDialog.dismiss();
                }
            }//正在显示才去关闭
            if (param){
                Intent it = new Intent(FirstActivity.this,UploadActivity.class);
                // Reads the field rather than the task parameter, so it forwards whatever path the
                // latest capture set.
                it.putExtra("photo_path",mPhotoPath);
                startActivity(it);
            } //解码成功
        }
    }

}

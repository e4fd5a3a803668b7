/*
 * Shows the Alipay QR code for an order and polls the payment status until it succeeds or the user
 * leaves. The code and trade number arrive in the Intent. MakeQRCodeTask renders the code on its
 * first run and, on every run, asks the server through getAlipayStatus whether the trade is paid.
 * An unpaid result makes getPayStatus wait two seconds and then start a fresh task on the UI
 * thread, so polls run one after another. Success, cash payment and leaving all end the loop;
 * success and cash also close the ShowLPActivity registered in ActivityManager.
 */
package com.example.qiu.myActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.PPparking.R;
import com.dalrolin.ActivityManager;
import com.dalrolin.CurrentData;
import com.calsanix.HttpRequest;
import com.calsanix.ZxingQRCode;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowQRcodeActivity extends AppCompatActivity {
    private String alipay_qr_code;
    private String wechat_qr_code;
    private String our_alipay_trade_no, our_wechat_trade_no;
    /**
     * True until the first task renders the bitmap. Later polls skip rendering and only query the
     * status.
     */
    private boolean isFirst;

    private ImageView show_alipay_qrcode = null;

    private ImageButton back = null;//返回
    private TextView pay_cash = null;//现金支付

    private Bitmap bitmap_alipay_qr_code = null;

    private MakeQRCodeTask makeQRCodeTask = null;

    private HttpRequest httpRequest = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings are applied before setContentView, which requestWindowFeature
        // requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_show_qrcode);

        initClick();

        isFirst = true;

        httpRequest = new HttpRequest();
        httpRequest.initOkHttpClient();

        // Raised as soon as the QR screen opens, before the payment outcome is known.
        CurrentData.need_update = true;

        makeQRCode();
    }

    @Override
    protected void onDestroy()  {
        super.onDestroy();

        Log.i("取消支付", "ok");
        // Cancelling with interruption stops a poll in flight however the screen is destroyed.
        if(makeQRCodeTask != null && makeQRCodeTask.getStatus() != AsyncTask.Status.FINISHED)
            makeQRCodeTask.cancel(true);

    }

    /**
     * Returns true only when the request succeeds and the JSON has code 200 and status 1. Every
     * other case gives false: a non-200 code, another status, a failed or missing response, a JSON
     * error or an IOException. It blocks on the network, so it runs from doInBackground.
     */
    private boolean getAlipayStatus() {
        try {
            Response response = httpRequest.get_alipay_status(our_alipay_trade_no);
            if(response != null && response.isSuccessful()) {
                String json = response.body().string();
                Log.i("json = ", json);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        int status = jsonObject.getInt("status");
                        if(status == 1)
                            return true;
                    }else {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                //服务器未响应
                Log.i("未获得服务器响应", "...");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    private void getPayStatus() {
        Log.i("开启线程", "支付");
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    //在UI线程上开始下一次查询, 与返回和现金支付不会交错
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) return; //已返回或现金支付, 不再查询
                            makeQRCodeTask.cancel(true);
                            makeQRCodeTask = new MakeQRCodeTask();
                            makeQRCodeTask.execute();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    private void makeQRCode() {
        Intent it = getIntent();
        alipay_qr_code = it.getStringExtra("alipay_qr_code");
        our_alipay_trade_no = it.getStringExtra("our_alipay_trade_no");

        show_alipay_qrcode = (ImageView)findViewById(R.id.show_qrcode_alipay);

        // A running task is left alone, so a second call does not start a parallel poll.
        if(makeQRCodeTask != null) {
            switch (makeQRCodeTask.getStatus()) {
                case RUNNING: return;
            }
        }
        makeQRCodeTask = new MakeQRCodeTask();
        makeQRCodeTask.execute();
    }

    private void initClick() {
        back = (ImageButton)findViewById(R.id.show_qr_code_Back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(makeQRCodeTask != null && makeQRCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
                    makeQRCodeTask.cancel(true);
                    Log.i("kill", "makeQRCodeTask");
                }

                finish();
            }
        });

        pay_cash = (TextView)findViewById(R.id.show_qrcode_pay_cash);
        pay_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Cash closes both this screen and the plate screen. The cancel that follows stops
                // any poll in flight, and the isFinishing check keeps the next one from starting.
                ActivityManager.getActivity("ShowLPActivity").finish();

                if(makeQRCodeTask != null && makeQRCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
                    makeQRCodeTask.cancel(true);
                    Log.i("kill", "makeQRCodeTask");
                }

            }
        });
    }

    /**
     * Back press cancels any unfinished poll and finishes, the same as the back button.
     */
    public void onBackPressed() {
        Log.i("do","nothing");
        if(makeQRCodeTask != null && makeQRCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            makeQRCodeTask.cancel(true);
            Log.i("kill", "makeQRCodeTask");
        }
        finish();
    }

    private class MakeQRCodeTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... param) {
            // isFirst is cleared before rendering, so only the first task draws the 256×256
            // bitmap. The bitmap stays in the field and is reapplied after every poll.
            if(isFirst) {
                isFirst = false;
                bitmap_alipay_qr_code = ZxingQRCode.getQRCodeImage(alipay_qr_code, 256, 256);
            }
            return getAlipayStatus();
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if(bitmap_alipay_qr_code != null)
                show_alipay_qrcode.setImageBitmap(bitmap_alipay_qr_code);

            // A false result schedules the next poll in two seconds. A true result ends the loop
            // and closes this screen and the plate screen.
            if(isSuccess == false) {
                Log.i("支付失败", "ok");
                getPayStatus();
            }else {
                Log.i("支付成功", "ok");
                Toast.makeText(getBaseContext(), "支付成功", Toast.LENGTH_SHORT).show();
                finish();
                ActivityManager.getActivity("ShowLPActivity").finish();
            }
        }
    }
}

/*
 * Shows one plate's parking session and turns a chosen number of hours into a prepayment order.
 * The plate, record id and time come from the launching Intent. Tapping the side icons of the
 * duration label changes the hour count, which drives the displayed fee through showMoneyAndTime.
 * PayTask then sends the same expected_time and precharge_fee, and a successful reply opens
 * ShowQRcodeActivity with the returned code and trade number. Baidu location updates fill the
 * address line after onResume. The activity registers itself with ActivityManager under
 * "ShowLPActivity" so the QR screen can close it later.
 */
package com.example.qiu.myActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cymezo.PPparking.R;
import com.dalrolin.ActivityManager;
import com.dalrolin.CurrentData;
import com.calsanix.HttpRequest;
import com.squareup.okhttp.Response;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowLPActivity extends AppCompatActivity {
    private String lp_number;
    /**
     * Holds -1 when the Intent has no charge_record_id; the value is sent unchanged in the
     * prepayment request.
     */
    private int charge_record_id;//记录id

    private TextView goToMap = null;

    private Button pre_charge_button = null;
    private TextView car_parking_standard = null;
    private TextView show_lp_number = null;
    private TextView show_current_time = null;
    private TextView show_address = null;
    private TextView car_stay_time = null;
    private ImageButton back = null;

    //百度地图
    private LocationClient baiduManager;

    private TextView car_cos_money = null;
    private TextView car_cos_money_little = null;
    /**
     * Hours being prepaid. Starts at 1, and the touch handler never lowers it below minTime.
     */
    private int expected_time = 1;
    /**
     * Set only by showMoneyAndTime and read by PayTask, so the request carries the capped amount
     * last computed for display.
     */
    private float precharge_fee;
    private int minTime = 1;
    private String subject;

    private PayTask payTask = null;
    private SpotsDialog spotsDialog = null;
    private HttpRequest httpRequest = null;

    private BDLocationListener mBdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS and network fixes update the address. Any other location type leaves the
            // previous text in place.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                show_address.setText(bdLocation.getAddrStr());
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                show_address.setText(bdLocation.getAddrStr());
            }
        }
    };


    private void startBaiDu() {
        // Each onResume call configures and starts the client on a new thread. The client requests
        // a fix every 1000 ms and includes address data.
        Thread t = new Thread() {
            @Override
            public void run() {
                LocationClientOption option = new LocationClientOption();

                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式

                //gcj02 国测局坐标 ；bd09ll百度经纬度坐标 ；bd09 百度墨卡托坐标
                option.setCoorType("gcj02");//返回的定位结果坐标类型为gcj02

                option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms

                option.setIsNeedAddress(true);//返回的定位结果包含地址信息

                baiduManager.setLocOption(option);

                baiduManager.registerLocationListener(mBdLocationListener);

                baiduManager.start();
            }
        };
        t.start();
    }

    private void stopBaiDu(){
        baiduManager.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_lp);

        Intent it = getIntent();
        lp_number = it.getStringExtra("lp_number");
        charge_record_id = it.getIntExtra("charge_record_id", -1);



        show_lp_number = (TextView)findViewById(R.id.LP_name);
        show_address = (TextView)findViewById(R.id.LP_address);
        show_current_time = (TextView)findViewById(R.id.LP_time);
        car_cos_money = (TextView)findViewById(R.id.car_cos_money);
        car_cos_money_little = (TextView)findViewById(R.id.car_cos_money_little);
        car_stay_time = (TextView)findViewById(R.id.car_stay_time);
        // goToMap and show_address are the same view. Tapping the address line therefore opens
        // MapActivity, while location updates keep rewriting its text.
        goToMap = (TextView)findViewById(R.id.LP_address);

        // Created here but started only from onResume.
        baiduManager = new LocationClient(this);

        back = (ImageButton)findViewById(R.id.showLP_back2_main);
        pre_charge_button = (Button)findViewById(R.id.pre_charge_button);
        car_parking_standard = (TextView)findViewById(R.id.car_parking_standard);

        show_lp_number.setText(lp_number);
        show_current_time.setText(it.getStringExtra("current_time"));

        // Fills the fee and hour labels for the initial one hour before any touch.
        showMoneyAndTime();

        initClick();
        ActivityManager.addActivity(this, "ShowLPActivity");
    }

    private void initClick() {
        goToMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ShowLPActivity.this, MapActivity.class);
                startActivity(it);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                stopBaiDu();
            }
        });

        pre_charge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and shown on every tap. It is dismissed only in
                // PayTask.onPostExecute.
                if(spotsDialog == null)
                    spotsDialog = new SpotsDialog(ShowLPActivity.this, R.style.PayTask);
                spotsDialog.show();

                // If a task is already running, the tap just reshows the dialog and returns, and
                // that task's result dismisses it. A pending task is cancelled before a new one is
                // created. A finished task is simply replaced.
                if(payTask != null) {
                    switch (payTask.getStatus()) {
                        case RUNNING : return;
                        case PENDING : payTask.cancel(false);
                    }
                }
                payTask = new PayTask();
                payTask.execute();

            }
        });

        car_parking_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ShowLPActivity.this, ParkingStandardActivity.class);
                startActivity(it);
            }
        });

        car_stay_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These indices follow getCompoundDrawables order: left, top, right, bottom.
                final int DRAWABLE_LEFT = 0;
                final int DRAWABLE_RIGHT = 2;

                Drawable left = car_stay_time.getCompoundDrawables()[DRAWABLE_LEFT];
                Drawable right = car_stay_time.getCompoundDrawables()[DRAWABLE_RIGHT];
                // Hours change only when both side drawables are present; otherwise the touch is
                // only logged.
                if(left == null) {
                    Log.i("left", "null");
                }else {
                    if(right == null){
                        Log.i("right", "null");
                    }else {
                        // left_edge is where the right drawable starts, and right_edge is where
                        // the left drawable ends. Take a 300 px label with 10 px padding and 40 px
                        // icons: x above 250 adds an hour, x below 50 removes one, and touches in
                        // between do nothing. The action type is not checked, so every delivered
                        // event inside those zones counts.
                        int left_edge = car_stay_time.getWidth() - car_stay_time.getPaddingRight() - right.getIntrinsicWidth();
                        int right_edge = car_stay_time.getPaddingLeft() + left.getIntrinsicWidth();

                        if (event.getX() > left_edge) {
                            Log.i("点击了", "right");
                            expected_time++;
                            showMoneyAndTime();
                        } else if (event.getX() < right_edge) {
                            Log.i("点击了", "left");
                            expected_time--;
                            // Keeps the hour count at minTime or more.
                            if (expected_time < minTime)
                                expected_time = minTime;
                            showMoneyAndTime();
                        }
                    }
                }
                return false;
            }
        });
    }

    private void showMoneyAndTime() {
        // The fee is hours times the unit fee, capped at max_fee, then split into whole units and
        // a two-digit cent part. With a 5.00 unit fee, 3 hours gives 1500 cents, shown as "15."
        // and "00元". With a 50.00 cap, 11 hours gives 55.00, which is cut to 50.00. Rounding to
        // whole cents first keeps float error out of the shown digits.
        precharge_fee = expected_time * CurrentData.precharge_fee;
        if(precharge_fee > CurrentData.max_fee)
            precharge_fee = CurrentData.max_fee;
        int cents = Math.round(precharge_fee * 100);
        int whole = cents / 100;
        int fraction = cents % 100;

        car_cos_money.setText(String.valueOf(whole) + ".");
        // Pads single-digit cents, so 5 cents shows as 05, not 5.
        car_cos_money_little.setText((fraction < 10 ? "0" : "") + String.valueOf(fraction) + "元");
        car_stay_time.setText(String.valueOf(expected_time) + "小时");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopBaiDu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //已返回界面，位于ShowLPActivity,需要启动定位
        startBaiDu();
    }

    /**
     * Posts the prepayment order off the UI thread and handles the reply on it. A null result
     * means the request threw an IOException.
     */
    private class PayTask extends AsyncTask<Void, Void, Response> {

        @Override
        protected void onPreExecute() {
            // Each order gets a fresh HttpRequest, built on the UI thread before doInBackground
            // uses it.
            httpRequest = new HttpRequest();
            httpRequest.initOkHttpClient();
        }

        @Override
        protected Response doInBackground(Void... param) {
            Log.i("启动二维码", "ok");
            Response response = null;

            try {
                // The subject sent with the order is the parking lot name followed by a fixed fee
                // label.
                subject = CurrentData.parking_lot_name + "停车费用";
                String new_subject = new String(subject.getBytes(), "UTF-8");//乱码时转码
                response = httpRequest.post_precharge(charge_record_id, CurrentData.company_id,
                        CurrentData.parking_lot_id, expected_time, precharge_fee, new_subject);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(Response response) {
            spotsDialog.dismiss();

            if(response == null) {
                Toast.makeText(getBaseContext(), "生成订单失败", Toast.LENGTH_SHORT).show();
            }else {
                if(response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        Log.i("json", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // The body's code picks the outcome. 200 carries alipay_qr_code and
                            // our_alipay_trade_no for the QR screen. 401 asks the user to update
                            // the fee standard. Anything else is reported as unknown. A malformed
                            // body or a failed read shows the same order-failed toast as a null
                            // response.
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                Intent it = new Intent(ShowLPActivity.this, ShowQRcodeActivity.class);
                                it.putExtra("alipay_qr_code", jsonObject.getString("alipay_qr_code"));
                                it.putExtra("our_alipay_trade_no", jsonObject.getString("our_alipay_trade_no"));

                                startActivity(it);
                            } else if(code == 401) {
                                Toast.makeText(getBaseContext(), "请更新收费标准", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getBaseContext(), "未知错误", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "生成订单失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "生成订单失败", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // A status outside 200–299 never reaches the JSON parsing.
                    Toast.makeText(getBaseContext(), "服务器响应失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

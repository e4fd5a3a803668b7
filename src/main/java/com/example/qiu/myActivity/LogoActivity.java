/*
 * Splash screen that waits delayTime milliseconds on a background thread and then routes the user.
 * If the database holds a current cashier id other than -1, it loads that cashier and its parking
 * lot into CurrentData and opens FirstActivity; otherwise it opens LoginActivity. The wait starts
 * in onResume and is interrupted in onPause, so leaving during the delay cancels routing and
 * coming back starts a fresh wait.
 */
package com.example.qiu.myActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dataBase.Casher;
import com.dataBase.DBHandler;
import com.dataBase.ParkingLotInfo;
import com.cymezo.PPparking.R;
import com.dalrolin.ActivityManager;
import com.dalrolin.CurrentData;

public class LogoActivity extends AppCompatActivity {
    private DBHandler dbHandler = null;
    /*------------------------------------加载变量----------------------------*/
    private int delayTime = 500;
    /**
     * Replaced on each onResume; onPause interrupts the current one, which relies on onResume
     * having created it first.
     */
    private Thread thread = null;
    protected void onCreate(Bundle savedInstanceState){
        // The theme is set before super.onCreate so it applies when the window is built.
        setTheme(R.style.AppTheme_NoActionBar2);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logo);
        dbHandler = new DBHandler(getBaseContext());
        /*---------------------------------活动管理加入队列------------------------*/
        ActivityManager.addActivity(this,"LogoActivity");
    }
    @Override
    protected void onResume(){
        super.onResume();
        /*----------------------------------启动等待线程------------------------*/
        onLoading();
    }
    @Override
    protected void onPause(){
        super.onPause();
        /*----------------------------------离开时停止等待线程, 返回时重新启动------------------------*/
        thread.interrupt();
    }
    /*--------------------------------------启动加载-------------------------------------*/
    private void onLoading(){
        thread = new Thread(){
            @Override
            public void run() {
                try{
                    // An interrupt during this sleep jumps to the catch, so no database read or
                    // navigation happens.
                    Thread.sleep(delayTime);
                    //延迟后进入主场景
                    int casherID = dbHandler.getCurrentCasherID();
                    // -1 means no cashier id is stored as current, so the user must log in.
                    if (casherID != -1){
                        //存在数据，直接进入FirstActivity
                        Casher casher = dbHandler.getCasherById(casherID);
                        CurrentData.casher_name = casher.getCasher_name();
                        CurrentData.casher_id = casher.getCasher_id();
                        CurrentData.company_id = casher.getCompany_id();
                        CurrentData.parking_lot_id = casher.getParking_lot_id();
                        // Same lot check as in login: a stored lot id with no matching row is
                        // reset to -1 in CurrentData only.
                        if (CurrentData.parking_lot_id != -1) {
                            ParkingLotInfo parkingLotInfo = dbHandler.getAParkingLot(CurrentData.parking_lot_id);
                            if (parkingLotInfo != null) {
                                CurrentData.parking_lot_name = parkingLotInfo.getParking_lot_name();
                            }
                            else{
                                CurrentData.parking_lot_id = -1;
                            }
                        }
                        // This activity finishes before the next one starts, so back from
                        // FirstActivity or LoginActivity does not return to the splash.
                        finish();
                        Intent intent = new Intent(LogoActivity.this, FirstActivity.class);
                        startActivity(intent);
                    } //跳转FirstActivity
                    else{
                        //不存在,跳转LoginActivity
                        finish();
                        Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } //跳转LoginActivity
                }catch (InterruptedException error){
                   error.printStackTrace();
                }
            }
        };
        thread.start(); //进入线程
    }
    /**
     * Back is ignored, so the splash cannot be closed during the delay and routing still proceeds.
     */
    @Override
    public void onBackPressed(){
        /*屏蔽返回键*/
        Log.i("do","nothing");
    }
}

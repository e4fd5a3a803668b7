/*
 * Signs a cashier in: the submit button checks that both fields are filled, shows a progress
 * dialog and starts an AsyncTask. That task MD5-hashes the password, Base64-encodes the hash and
 * posts it with the username. On a JSON reply with code 200 it stores a new cashier locally or
 * restores a known cashier's saved parking lot, then records the current cashier id and fills
 * CurrentData. After that it opens FirstActivity; codes 401, 402 and any failure only show a
 * toast. Back toggles an exit confirmation dialog whose builder is prepared in onCreate.
 */
package com.example.qiu.myActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.dataBase.Casher;
import com.dataBase.DBHandler;
import com.dataBase.ParkingLotInfo;
import com.cymezo.PPparking.R;
import com.dalrolin.ActivityManager;
import com.dalrolin.CurrentData;
import com.calsanix.HttpRequest;
import com.calsanix.MD5Util;
import com.squareup.okhttp.Response;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import me.james.biuedittext.BiuEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private BiuEditText login_username = null;   //用户名
    private BiuEditText login_password = null;   //密码
    /**
     * Kept so a click can tell whether a login request is still pending or running.
     */
    private LoginTask loginTask = null;          //登录线程
    private SpotsDialog spotsDialog = null;     //加载条
    private DBHandler dbHandler = null;
    /**
     * Recreated in each task's onPreExecute on the UI thread and then used by that task's
     * doInBackground.
     */
    private HttpRequest httpRequest = null;  //网络请求
    /**
     * Built once by initDialog; onBackPressed creates a fresh AlertDialog from it each time the
     * dialog is shown.
     */
    private AlertDialog.Builder builder = null;
    /**
     * Holds the most recently created dialog; both button handlers dismiss through this field.
     */
    private AlertDialog alertDialog = null;
    /*----------------------------------退出对话框-------------------------------*/
    private void initDialog(){
        // Confirming closes this activity and ends the process; cancelling only dismisses the
        // dialog.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
                LoginActivity.this.finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });
    }
    /*--------------------------------------返回键--------------------------------*/
    @Override
    public void onBackPressed(){
        Log.i("do","nothing");
        // Back toggles the dialog: a showing one is dismissed, otherwise a new one is created and
        // shown, which needs builder set by initDialog first.
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        else{

            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that reach the activity itself hide the soft keyboard when a focused view with a
        // window token exists.
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
            //得到InputMethodManager的实例
            if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null) {
                //如果软键盘弹出，则隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * Views and the dialog builder are prepared before startToLogin attaches the click handler
     * that reads these fields.
     */
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login_username = (BiuEditText)findViewById(R.id.login_username);
        login_password = (BiuEditText)findViewById(R.id.login_password);
        dbHandler = new DBHandler(getBaseContext());
        initDialog();
        /*----------------登录按钮--------------------*/
        startToLogin();
        /*--------------------------------------将当前进程添加进队列-------------------------*/
        ActivityManager.addActivity(this,"LoginActivity");
    }

    @Override
    protected void onResume(){
        super.onResume();
        
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Dismissed only when present and showing, so no open dialog is left when the activity is
        // destroyed.
        if (spotsDialog != null) {
            if (spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
        }//正在显示才去关闭
    }

    /*-----------------------------------登录------------------------------*/
    private void startToLogin(){
        Button submit = (Button)findViewById(R.id.login_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*------------------------------检查完整性-------------------*/
                String user_name;
                String password;
                user_name = login_username.getText().toString();
                password = login_password.getText().toString();
                //判断用户是否输入
                if (TextUtils.isEmpty(login_username.getText()) || TextUtils.isEmpty(login_password.getText())) {
                    Toast.makeText(LoginActivity.this, "账号密码不能为空", Toast.LENGTH_SHORT).show();
                }
                else{
                    /*----------------------------开始登陆---------------------------------*/
                    Log.i("开始登录", "...");
                    // Each valid click dismisses any earlier dialog and shows a new one;
                    // onPostExecute later dismisses whichever dialog the field holds at that time.
                    if (spotsDialog != null) spotsDialog.dismiss();
                    spotsDialog = new SpotsDialog(LoginActivity.this, R.style.Custom);
                    spotsDialog.show();  //加载模块
                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", user_name);
                    bundle.putString("password", password);
                    // A running login blocks a new one, a pending one is cancelled and replaced,
                    // and a finished one falls through and is replaced.
                    if (loginTask != null) {
                        //判断任务是否开始
                        switch (loginTask.getStatus()) {
                            case RUNNING:
                                Log.i("login task", "正在运行");
                                return;
                            case PENDING:
                                loginTask.cancel(false);
                                break;
                        } //switch
                    }//判断非空
                    loginTask = new LoginTask();
                    loginTask.execute(bundle);
                }
            }
        });
    }
    /*------------------------------------------------登录线程--------------------------------*/
    private class LoginTask extends AsyncTask<Bundle,Void,Response> {
        @Override
        protected void onPreExecute(){
            //开始
            httpRequest = new HttpRequest();  //网络请求
            // Runs on the UI thread before doInBackground, so the client is ready when the request
            // is sent.
            httpRequest.initOkHttpClient();
        }
        @Override
        protected Response doInBackground(Bundle ...params){
            Bundle bundle = params[0];
            String username;
            String MD5_password;
            String Base64_password;
            Response response;
            username = bundle.getString("user_name");
            // The password is hashed with UTF-8 as charset, and the resulting string's bytes are
            // then Base64-encoded.
            MD5_password = MD5Util.MD5Encode(bundle.getString("password"),"UTF-8");
            // NO_WRAP keeps the Base64 output free of line breaks, so it is sent as one unbroken
            // value.
            Base64_password = Base64.encodeToString(MD5_password.getBytes(),Base64.NO_WRAP);
            try {
                // An IOException turns into a null response, which onPostExecute reports as the
                // server not responding.
                response = httpRequest.post_login(username, Base64_password);
            }catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }
        @Override
        protected void onPostExecute(Response response){
            Log.i("login", "结束");
            spotsDialog.dismiss();
            if (response == null){
                Toast.makeText(LoginActivity.this, "服务器未响应,，请检查网络", Toast.LENGTH_SHORT).show();
            } //response为空
            else{
                //response返回
                if (response.isSuccessful()) {
                    //没有异常
                    try {
                        // Reading the body can throw IOException, caught by the outer catch that
                        // shows the network error toast.
                        String jsonBody = response.body().string();
                        Log.i("json", jsonBody);
                        try {
                            JSONObject jsonResponse = new JSONObject(jsonBody);
                            // This is the code field inside the JSON body, separate from the HTTP
                            // status: 200 is success, 402 wrong password, 401 unknown account, any
                            // other value an unknown error.
                            int code = jsonResponse.getInt("code");
                            if (code == 200) {
                                //登录成功，保存此次的casher_id，保存数据
                                Casher casher = new Casher();
                                casher.setCompany_id(jsonResponse.getInt("company_id"));
                                casher.setCasher_id(jsonResponse.getInt("casher_id"));
                                casher.setCasher_name(jsonResponse.getString("casher_name"));
                                casher.setCasher_account(login_username.getText().toString());
                                // The password is never stored locally; only the login account
                                // text is kept.
                                casher.setCasher_password(null); //不在本地保存密码
                                //查询数据是否存在改casher，存在不管，不存在保存
                                Casher storedCasher = dbHandler.getCasherById(casher.getCasher_id());
                                if (storedCasher == null){
                                    //不存在
                                    Log.i("casher","不存在");
                                    casher.setParking_lot_id(-1);
                                    CurrentData.parking_lot_id = -1;
                                    dbHandler.addCasher(casher);
                                }
                                else{
                                    //存在
                                    CurrentData.parking_lot_id = storedCasher.getParking_lot_id();
                                    // If the stored lot id has no matching parking lot row, only
                                    // CurrentData is reset to -1; the database row is left as is.
                                    if (CurrentData.parking_lot_id != -1){
                                        ParkingLotInfo parkingLotInfo = dbHandler.getAParkingLot(CurrentData.parking_lot_id);
                                        if (parkingLotInfo != null) {
                                            CurrentData.parking_lot_name = parkingLotInfo.getParking_lot_name();
                                        }
                                        else{
                                            CurrentData.parking_lot_id = -1;
                                        }
                                    }
                                }
                                // Records this cashier as the current one; LogoActivity reads it
                                // on the next launch to skip this screen.
                                dbHandler.addCurrentCasherID(casher.getCasher_id());
                                //保存完数据，保存静态数据
                                CurrentData.casher_name = casher.getCasher_name();
                                CurrentData.company_id = casher.getCompany_id();
                                CurrentData.casher_id = casher.getCasher_id();
                                //页面跳转
                                finish();
                                Intent it = new Intent(LoginActivity.this, FirstActivity.class);
                                startActivity(it);
                            } else if (code == 402) {
                                Toast.makeText(LoginActivity.this, "密码错误,请重新输入", Toast.LENGTH_SHORT).show();
                            } else if (code == 401) {
                                Toast.makeText(LoginActivity.this, "该账号不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP status outside the success range, shown with the same message as a body
                    // read failure.
                    Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            } //response不为空
        }
    }
}

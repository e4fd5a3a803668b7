/*
 * Login screen that checks both fields are filled and the network is up, then calls the login API
 * while a spinner dialog is shown and any registered loading listener is told. On success the
 * returned casher's id and expiry go into UserSession, and MainActivity starts with the casher as
 * an extra. On failure a toast matches the error code. Saved credentials, when present, pre-fill
 * both fields with a custom password display that is undone on the first edit. onCreate builds
 * both dialogs through initExitDialog before any login or back press, and it requests permissions,
 * closing the screen if any is denied.
 */
package com.cymezo.PPparking.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.cymezo.PPparking.R;
import com.cymezo.PPparking.api.model.entity.Casher;
import com.cymezo.PPparking.api.service.remote.ApiCallbacks;
import com.cymezo.PPparking.api.service.remote.LoginApi;
import com.cymezo.PPparking.api.manager.ApiProvider;
import com.cymezo.PPparking.api.manager.UserSession;
import com.cymezo.PPparking.listener.ComponentRegistry;
import com.cymezo.PPparking.listener.LoadingListener;
import com.cymezo.PPparking.util.NetworkUtils;
import com.cymezo.PPparking.util.PermissionUtils;
import com.cymezo.PPparking.util.ViewFinder;
import com.cymezo.PPparking.main.MainActivity;
import com.cymezo.PPparking.main.PPApp;

import dmax.dialog.SpotsDialog;

import me.james.biuedittext.BiuEditText;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String SIMPLE_NAME = LoginActivity.class.getSimpleName();

    /**
     * Key under which a LoadingListener must be stored in ComponentRegistry to hear loading
     * changes.
     */
    public static final String LISTENER_KEY = SIMPLE_NAME;

    public static final String PACKAGE_NAME = LoginActivity.class.getPackage().getName();

    /**
     * Extra key under which the logged-in Casher is handed to MainActivity.
     */
    public static final String LOGGED_IN_CASHER_EXTRA
            = PACKAGE_NAME + "_logged_in_casher";

    private BiuEditText usernameEditText = null;
    private BiuEditText passwordEditText = null;
    private SpotsDialog loadingDialog = null;
    private AlertDialog exitDialog = null;
    /**
     * Fetched once when the activity object is constructed, before onCreate runs.
     */
    private LoginApi apiService = ApiProvider.getLoginApi();

    /**
     * The listener receives the dialog state: true when the dialog is shown and false after it is
     * dismissed. The dialog is dismissed before the listener is told.
     */
    private void setLoading(final boolean loading) {
        if (loading) {
            notifyLoadingListener(true);
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
            notifyLoadingListener(false);
        }
    }

    private void notifyLoadingListener(final boolean loading) {
        // Looked up on each call, so a listener registered or removed between calls takes effect;
        // with none registered nothing is sent.
        LoadingListener loadingListener = ComponentRegistry.get(LISTENER_KEY);
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(loading);
        }
    }

    private SavedCredentials savedCredentials;

    private void initExitDialog() {
        // The loading dialog is built here too, so setLoading works only after this method has
        // run.
        loadingDialog = new SpotsDialog(this, R.style.GeneralSpotsDialog_Orange);
        exitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        exitDialog.dismiss();
                        // Moves the task to the background before finishing, so confirming leaves
                        // the app rather than showing another activity of its task.
                        LoginActivity.this.moveTaskToBack(true);
                        LoginActivity.this.finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        exitDialog.dismiss();
                    }
                }).create();
    }

    @Override
    public void onBackPressed() {
        // Back presses toggle the dialog; exitDialog is built in onCreate, so the else branch has
        // a dialog to show.
        if(exitDialog !=null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            exitDialog.show();
        }
    }

    @Override
    public void onClick(final View v) {
        switch(v.getId()) {
            case R.id.loginSubmitBtn:
                final String username = usernameEditText.getText().toString();
                final String password = passwordEditText.getText().toString();
                // Checks run in order, empty fields first and then connectivity; either failure
                // shows a toast and sends no request.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "帐号和密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(PPApp.getContext())) {
                    Toast.makeText(LoginActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The spinner is shown before the request and both callbacks hide it first, so it
                // stays up until the server answers.
                setLoading(true);

                apiService.login(username, password, new ApiCallbacks.LoginCallback() {
                    @Override
                    public void onFailure(final int errorCode) {
                        setLoading(false);
                        // Codes 1 to 4 mean unknown account, wrong password, server error and
                        // unknown error; any other code only hides the spinner.
                        switch (errorCode) {
                            case 1:
                                Toast.makeText(LoginActivity.this, "该账号不存在", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(LoginActivity.this, "密码错误,请重新输入", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(LoginActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Toast.makeText(LoginActivity.this, "未知错误!", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(final Casher casher) {
                        setLoading(false);

                        // The id and expiry are stored in UserSession before MainActivity is
                        // started.
                        UserSession.setUserId(casher.getId());
                        UserSession.setExpireTime(casher.getExpireTime());

                        Intent main = new Intent(LoginActivity.this, MainActivity.class);
                        main.putExtra(LOGGED_IN_CASHER_EXTRA, casher);
                        startActivity(main);
                        // Finishing removes the login screen, so back from the main screen does
                        // not return here.
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal, fullscreen, translucent format and portrait lock are all set before
        // setContentView, since window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		//设置全屏
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_login);

        // perform UI binding here
        usernameEditText = (BiuEditText) findViewById(R.id.login_username);
        passwordEditText = (BiuEditText) findViewById(R.id.login_password);
        ((Button) ViewFinder.find(this, R.id.loginSubmitBtn)).setOnClickListener(this);

        // load saved credentials
        savedCredentials = CredentialStore.getSavedCredentials();
        // With saved credentials, the field effect is turned off and the stored password is shown
        // through the store's own transformation.
        if (savedCredentials != null) {
            usernameEditText.setBiuEffectEnabled(false);
            passwordEditText.setBiuEffectEnabled(false);
            usernameEditText.setText(savedCredentials.username);

            final TransformationMethod originalTransformation = passwordEditText.getTransformationMethod();
            passwordEditText.setTransformationMethod(CredentialStore.getPasswordTransformation());
            passwordEditText.setText(savedCredentials.password);
            // The watcher is added after the fields are filled, so pre-filling does not fire it;
            // the first user edit to either field does.
            final TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    Log.e(SIMPLE_NAME, "afterTextChanged: ");
                    // Removing itself from both fields first stops the setText(null) below from
                    // firing this watcher again, and later edits no longer clear the password.
                    usernameEditText.removeTextChangedListener(this);
                    passwordEditText.removeTextChangedListener(this);
                    // Clears the stored password and restores the original display, so once the
                    // saved login is altered the password must be typed.
                    passwordEditText.setText(null);
                    passwordEditText.setTransformationMethod(originalTransformation);
                    usernameEditText.setBiuEffectEnabled(true);
                    passwordEditText.setBiuEffectEnabled(true);
                }
            };
            usernameEditText.addTextChangedListener(textWatcher);
            passwordEditText.addTextChangedListener(textWatcher);
        }

        // prepare the "back button"-triggered exit dialog
        initExitDialog();

        // request permissions
        if (!PermissionUtils.hasPermissions()) {
            // Request code 1 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PermissionUtils.REQUIRED_PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Granted only if there is one result per required permission and each is
                // PERMISSION_GRANTED; an empty array, as when the request is interrupted, counts
                // as denied and closes the screen.
                boolean permissionsGranted = grantResults.length == PermissionUtils.REQUIRED_PERMISSIONS.length;
                if (permissionsGranted) {
                    for (int results : grantResults) {
                        permissionsGranted &= (results == PackageManager.PERMISSION_GRANTED);
                    }
                }
                if (!permissionsGranted) {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent receives touches that no view consumed, so tapping blank
        // space hides the soft keyboard.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            //隐藏键盘
            if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}

/*
 * Settings screen with three actions: switching user, opening the about page and logging out. It
 * registers itself with ActivityManager so that logout's removeAllActivity also finishes it.
 * Logout deletes the stored current cashier id, sets CurrentData.need_update, finishes every
 * registered activity and then opens LoginActivity.
 */
package com.example.qiu.myActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cymezo.PPparking.R;
import com.cymezo.PPparking.homepage.settings.AboutAPPActivity;
import com.dalrolin.ActivityManager;
import com.dalrolin.CurrentData;
import com.dataBase.DBHandler;

public class SetToolActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tool);
        findViewById(R.id.set_tool_change_user).setOnClickListener(this);
        findViewById(R.id.set_tool_about).setOnClickListener(this);
        findViewById(R.id.set_tool_logout).setOnClickListener(this);
        // Registered under this name so that removeAllActivity during logout finishes this screen
        // as well.
        ActivityManager.addActivity(this, "SetToolActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_tool_change_user:
                startActivity(new Intent(this, ChangeUserActivity.class));
                break;
            case R.id.set_tool_about:
                startActivity(new Intent(this, AboutAPPActivity.class));
                break;
            case R.id.set_tool_logout:
                //退出登录: 下次启动进入登录界面
                new DBHandler(getBaseContext()).deleteCurrentCasherID();
                CurrentData.need_update = true;
                // finish() does not destroy the activity immediately, so startActivity on the next
                // line still works from this finishing activity.
                ActivityManager.removeAllActivity();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }
}

/*
 * Screen that shows the app's version name, read from the package manager, and closes when its
 * back button is tapped.
 */
package com.cymezo.PPparking.homepage.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymezo.PPparking.R;

public class AboutAPPActivity extends AppCompatActivity {

    private ImageButton backButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_app);

        backButton = (ImageButton) findViewById(R.id.aboutAPP_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutAPPActivity.this.finish();
            }
        });

        try {
            PackageManager manager = this.getPackageManager();
            // Flag 0 asks for basic package info only; the version name is shown after a fixed
            // label.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            TextView versionName = (TextView) findViewById(R.id.aboutAPP_version_name);
            versionName.setText("拍拍停车" + version);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }
}

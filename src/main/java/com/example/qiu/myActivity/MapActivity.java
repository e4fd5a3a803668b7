/*
 * Hosts a Baidu MapView and forwards the activity's resume, pause and destroy steps to it.
 */
package com.example.qiu.myActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mapapi.map.MapView;
import com.cymezo.PPparking.R;

public class MapActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs; the lifecycle callbacks below rely on onCreate having set it.
     */
    private MapView mapView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mapView = (MapView) findViewById(R.id.map_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step reaches the map view right after the activity's own super call.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}

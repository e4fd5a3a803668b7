/*
 * Opens the map screen, checks that it holds a Baidu MapView, and checks that back finishes it.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.MapView;
import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapActivityTest extends AppTestCase {

    @Test
    public void showsMapAndBackCloses() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertTrue(map.findViewById(R.id.map_view) instanceof MapView);
        // Back closes the screen directly, with no confirmation step.
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }
}

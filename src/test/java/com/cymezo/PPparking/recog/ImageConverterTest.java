package com.cymezo.PPparking.recog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.cymezo.PPparking.AppTestCase;

import org.junit.Test;

public class ImageConverterTest extends AppTestCase {

    @Test
    public void turnsFrameClockwiseOrRefusesIt() {
        // 2 wide, 4 high: luma rows 0 1 / 2 3 / 4 5 / 6 7, then V/U rows 8 9 / 10 11
        byte[] frame = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        // 4 wide, 2 high: each column read from the bottom up; the V/U pairs stay pairs
        assertArrayEquals(new byte[] {6, 4, 2, 0, 7, 5, 3, 1, 10, 11, 8, 9}, ImageConverter.convert(frame, 2, 4));
        assertNull(ImageConverter.convert(new byte[11], 2, 4));
        assertNull(ImageConverter.convert(new byte[12], 1, 8));
    }
}

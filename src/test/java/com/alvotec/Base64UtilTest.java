package com.alvotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Base64UtilTest {

    @Test
    public void decodesTheQrPictureThatTheLoginPagesShow() {
        Bitmap qr = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        qr.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] sent = png.toByteArray();

        byte[] data = Base64Util.decodeToBytes(Base64.getEncoder().encodeToString(sent));
        assertArrayEquals(sent, data);
        Bitmap shown = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());

        // the last group may carry one, two or three bytes ("==", "=" or no padding)
        for (int n = 1; n <= 3; n++) {
            byte[] tail = Arrays.copyOf(sent, n);
            assertArrayEquals(tail, Base64Util.decodeToBytes(Base64.getEncoder().encodeToString(tail)));
        }
    }
}

package com.velredor.support.kg;

import static velredor.com.velredor.DeviceStandIns.awaitFrames;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;


import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.kgsso.KgSsoServer;

/** The music service's QR login on KGLoginActivityV1 against the SSO stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KGLoginActivityV1Test {
    private static KgSsoServer sso;

    @BeforeClass
    public static void startSso() throws Exception {
        sso = new KgSsoServer(0);
        sso.start();
        // The SSO URL is set before any activity is built.
        System.setProperty("kg.sso.baseUrl", sso.baseUrl());
    }

    @AfterClass
    public static void stopSso() {
        sso.stop();
    }


    /** Reads the QR code on screen as a phone's camera would. */
    public static String scan(ImageView qr) throws Exception {
        // A placeholder that is no BitmapDrawable throws ClassCastException here, which the
        // caller's wait counts as not yet.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // getPixels gives ARGB ints, the form RGBLuminanceSource takes.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The screen shows the code alone: read as such, every code reads (a search for it misses about 1 in 100).
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void qrLoginPollsUntilTheCodeIsScannedAndConfirmed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KGLoginActivityV1.class)
                .putExtra("appId", "10001").putExtra("appKey", "key").putExtra("uuid", "uuid-1");
        KGLoginActivityV1 activity = Robolectric.buildActivity(KGLoginActivityV1.class, intent).setup().get();
        ImageView qr = activity.findViewById(R.id.iv_qr);
        // The layout's placeholder shows until the screen draws the code that it fetched.
        String[] scanned = new String[1];
        // Any failed decode, the placeholder included, counts as not yet and the wait goes on.
        awaitFrames(() -> {
            try {
                scanned[0] = scan(qr);
                return true;
            } catch (Exception notYet) {
                return false;
            }
        });
        // The code's URL carries the qrcode parameter that the server's confirm takes.
        String qrcode = Uri.parse(scanned[0]).getQueryParameter("qrcode");

        // Not yet scanned: the screen keeps polling and stays open.
        Thread.sleep(3500);
        // Runs the main-thread callbacks that came due during the sleep, among them the polls.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // confirm returns true for a code the server issued; the next poll then finishes the
        // activity.
        assertTrue(sso.confirm(qrcode, "13800000000"));
        awaitFrames(activity::isFinishing);
    }
}

package com.torbevan.velredor.velredor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.host.HostDevice;

/**
 * The BA music program's own start (not a test): starts the stand-in host (standin.host.HostDevice)
 * unless one already runs, runs the program under Robolectric with
 * VelreDorApplication, opens LaunchActivity, follows it to BAChannelActivity, waits for the
 * host search (the pom's ba.host=127.0.0.1 points it at this machine), prints the screen's texts
 * and saves target/ba-start.png. Run: mvn -B test -Dtest=BaAppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaAppStart {

    @Test
    public void start() throws Exception {
        HostDevice host = null;
        try {
            host = new HostDevice(18090, 20090, 0);
            System.out.println("Started the stand-in host " + host.hostId + " on 127.0.0.1");
        } catch (java.net.BindException e) {
            System.out.println("Host ports in use: using the host already running on 127.0.0.1");
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        BAChannelActivity channel = Robolectric.buildActivity(BAChannelActivity.class, next).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = channel.getWindow().getDecorView();
        System.out.println("Screen: " + channel.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/ba-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        if (host != null) {
            host.close();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

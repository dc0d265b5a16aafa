package com.torbevan.velredor.velredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The BA program's start: LaunchActivity hands on to BAChannelActivity, which searches for hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BaStartTest {

    @Test
    public void launchOpensChannelListWhichSearchesHosts() throws Exception {
        try (DatagramSocket host = new DatagramSocket(18090, InetAddress.getByName("127.0.0.1"))) {
            host.setSoTimeout(10000);
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent next = shadowOf(launch).getNextStartedActivity();
            assertEquals(BAChannelActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(launch.isFinishing());

            Robolectric.buildActivity(BAChannelActivity.class, next).setup();
            byte[] data = new byte[4096];
            DatagramPacket packet = new DatagramPacket(data, data.length);
            host.receive(packet);
            JSONObject search = new JSONObject(new String(data, 4, packet.getLength() - 4, StandardCharsets.UTF_8));
            assertEquals("SearchHost", search.getString("cmd"));
            assertEquals("FFFFFFFFFFFFFFFFFFFF", search.getString("recvId"));
        }
    }
}

/*
 * Points ApiClient at a local CloudServer and checks that a rejected token fails the request with
 * HTTP 403 and leaves both the stored token and the stored user empty.
 */
package com.velredor.banet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import standin.cloud.CloudServer;
import velredor.com.baselib.util.prefs.PublicPreferences;

/** The cloud client's interceptor against the cloud replacement: a 403 ends the stored login. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // start(0) lets the server pick a free port; the base URL goes into banet.baseUrl once for
        // the class, before any ApiClient call.
        System.setProperty("banet.baseUrl", new CloudServer().start(0).baseUrl());
    }

    @Test
    public void unknownTokenClearsTheStoredLogin() {
        // Stores a session that the server will not know, so both entries have something to lose.
        PublicPreferences.getInstance().putString("token", "expired");
        PublicPreferences.getInstance().putString("user", "{\"userId\":\"1\"}");
        Map<String, Object> query = new HashMap<>();
        query.put("userToken", "expired");
        try {
            ApiClient.getApi().queryUser(query).blockingFirst();
            // Reaching this line means the request succeeded, which the test rejects.
            fail();
        } catch (HttpException e) {
            assertEquals(403, e.code());
        }
        // Both entries now read back as the empty default.
        assertEquals("", PublicPreferences.getInstance().getString("token", ""));
        assertEquals("", PublicPreferences.getInstance().getString("user", ""));
    }
}

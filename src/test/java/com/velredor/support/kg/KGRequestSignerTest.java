/*
 * Checks the SSO request signature against an MD5 computed by hand from values taken from both the
 * URL map and the body map.
 */
package com.velredor.support.kg;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.Test;

/** The music-service SSO request signature: the MD5 of all values, sorted, around the key. */
public class KGRequestSignerTest {

    @Test
    public void signatureIsTheMd5OfAllValuesSortedWithTheKey() throws Exception {
        HashMap<String, String> url = new HashMap<>();
        url.put("appid", "b");
        url.put("nonce", "a");
        HashMap<String, Object> body = new HashMap<>();
        body.put("clientver", 3);
        // Values 3, a and b sort to 3ab and the key s follows. The MD5 of 3abs is printed as 32
        // upper-case hex digits, keeping leading zeros.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("3abs".getBytes("UTF-8"))));
        assertEquals(md5, KGRequestSigner.signParams(url, body, "s"));
    }
}

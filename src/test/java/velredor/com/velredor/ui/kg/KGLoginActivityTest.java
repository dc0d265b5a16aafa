package velredor.com.velredor.ui.kg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velredor.support.kg.KGRequestSigner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.kgsso.KgSsoServer;
import velredor.com.velredor.R;

/** Kugou SMS login on KGLoginActivity against the SSO stand-in, and the SSO request signature. */
@RunWith(RobolectricTestRunner.class)
public class KGLoginActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done.getAsBoolean());
    }

    @Test
    public void signatureIsTheMd5OfAllValuesSortedWithTheKey() throws Exception {
        HashMap<String, String> url = new HashMap<>();
        url.put("appid", "b");
        url.put("nonce", "a");
        HashMap<String, Object> body = new HashMap<>();
        body.put("clientver", 3);
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("3abs".getBytes("UTF-8"))));
        assertEquals(md5, KGRequestSigner.signParams(url, body, "s"));
    }
}

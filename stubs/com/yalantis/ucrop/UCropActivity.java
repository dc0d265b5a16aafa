// Stand-in for uCrop's crop screen (see UCrop): copies the picture to the output file as it is and
// returns RESULT_OK, or RESULT_CANCELED when it can't be read or written.
package com.yalantis.ucrop;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri in = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT);
        Uri out = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT);
        // A failed copy ends as RESULT_CANCELED here, not as uCrop's RESULT_ERROR.
        int result = RESULT_CANCELED;
        try (InputStream is = getContentResolver().openInputStream(in);
             OutputStream os = getContentResolver().openOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            result = RESULT_OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(result, getIntent());
        finish();
    }
}

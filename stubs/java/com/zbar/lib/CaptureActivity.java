// Stand-in for the ZBar QR/bar-code scanner screen: no camera; it returns the code it is given in its
// starting intent (extra "result", e.g. set by a test) as RESULT_OK with that code under "result" in the
// result intent, which is where the callers read it. Without a code it returns RESULT_CANCELED.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CaptureActivity extends Activity {

    /** 扫描结果在 Intent 中的键 */
    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_RESULT);
        if (TextUtils.isEmpty(code)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_RESULT, code);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}

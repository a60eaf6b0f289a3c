/*
 * Short-lived activity that adds function code 2070 to the intent that launched it, passes that
 * intent to Matrix.execute and finishes at once.
 */
package com.melnoto.fighting.qihu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features are requested before any content is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        
        // Give up if the intent's extras cannot be read
        try {
			intent.getStringExtra("try");
		} catch(Throwable e) {
			finish();
			return;
		}
        
        // The launching intent is reused, so its original extras reach Matrix together with the
        // code.
        intent.putExtra("function_code", 2070);
        Matrix.execute(this, intent, null);
        finish();
    }
}

// Stand-in for the 360 SDK's ContainerActivity, the screen that hosts the SDK's pages. It shows
// nothing; Matrix answers in its place.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}

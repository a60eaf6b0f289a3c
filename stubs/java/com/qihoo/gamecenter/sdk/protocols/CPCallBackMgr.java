// Stand-in for the 360 SDK's CPCallBackMgr: the callback that the SDK's own screens call back on.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
	public interface MatrixCallBack {
		public void execute(Context context, int function, String message);
	}
}

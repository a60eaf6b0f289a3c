// Stand-in for the 360 SDK's IDispatcherCallback: the SDK's answer to one call.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	public void onFinished(String data);
}

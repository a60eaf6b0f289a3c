/*
 * A request's outcome: the answer text, or onError with no detail.
 */
package com.game.Util;

public interface SdkHttpListener {
    public void onResponse(String response);

    public void onError();
}

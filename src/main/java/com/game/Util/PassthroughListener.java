/*
 * Forwards both callbacks to the wrapped listener, but calls PaymentSwitch.finishRequest only
 * after an error, not after a response.
 */
package com.game.Util;

final class PassthroughListener implements SdkHttpListener {
    final SdkHttpListener delegate;

    PassthroughListener(SdkHttpListener listener) {
        this.delegate = listener;
    }

    @Override
    public final void onError() {
        this.delegate.onError();
        PaymentSwitch.finishRequest();
    }

    @Override
    public final void onResponse(String response) {
        this.delegate.onResponse(response);
    }

}

/*
 * Forwards each callback to the wrapped listener first and then calls PaymentSwitch.finishRequest,
 * so the delegate sees the result before finishRequest runs.
 */
package com.game.Util;

final class CountingListener implements SdkHttpListener {
    final SdkHttpListener delegate;

    CountingListener(SdkHttpListener listener) {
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
        PaymentSwitch.finishRequest();
    }

}

/*
 * Wraps another listener for a request whose reply decides the payment switch. On error it calls
 * PaymentSwitch.querySwitch again when the stored state is "off", and otherwise passes the error
 * on.
 */
package com.game.Util;

import android.content.Context;

final class ConfigSwitchListener implements SdkHttpListener {
    final SdkHttpListener delegate;
    final Context context;

    ConfigSwitchListener(Context context, SdkHttpListener delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public final void onError() {
        if (PaymentSwitch.getSwitchState().equals("off")) {
            PaymentSwitch.querySwitch(this.context, this.delegate);
        } else {
            this.delegate.onError();
        }
        PaymentSwitch.finishRequest();
    }

    @Override
    public final void onResponse(String response) {
        // Only the exact reply "off" is stored and followed by requestOrderUrl with the shared
        // orderInfo; any other reply goes to the delegate unchanged.
        if (response.equals("off")) {
            PaymentSwitch.setSwitchState(response);
            PaymentSwitch.requestOrderUrl(this.context, PaymentSwitch.orderInfo, this.delegate);
        } else {
            this.delegate.onResponse(response);
        }
        // Runs after either branch, so finishRequest is called once per callback.
        PaymentSwitch.finishRequest();
    }

}

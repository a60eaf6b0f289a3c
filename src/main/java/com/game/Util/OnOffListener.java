/*
 * Interprets the reply to a switch query. "off" is stored and reported to the delegate as an
 * error, and "on" is stored and followed by requestOrderUrl with the shared order info.
 */
package com.game.Util;

import android.content.Context;

import com.game.framework.PluginHelper;

final class OnOffListener implements SdkHttpListener {
    final SdkHttpListener delegate;
    final Context context;

    OnOffListener(SdkHttpListener listener, Context context) {
        this.delegate = listener;
        this.context = context;
    }

    @Override
    public final void onError() {
        this.delegate.onError();
        PaymentSwitch.finishRequest();
    }

    @Override
    public final void onResponse(String response) {
        PluginHelper.logD("onResponse", response);
        if (response.equals("off")) {
            PaymentSwitch.setSwitchState("off");
            this.delegate.onError();
        } else if (response.equals("on")) {
            PaymentSwitch.setSwitchState("on");
            PaymentSwitch.requestOrderUrl(this.context, PaymentSwitch.orderInfo, this.delegate);
        }
        PaymentSwitch.finishRequest();
    }

}

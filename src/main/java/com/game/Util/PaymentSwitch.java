package com.game.Util;

import android.content.Context;

import com.game.framework.PluginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game's server whether payment is on, and for the order's URL when it is.
 */
public final class PaymentSwitch {
    /**
     * These order fields go with every switch query. PurchaseTest expects nick and union here
     * after setUserGameInfo.
     */
    public static Map<String, String> orderInfo = new HashMap<String, String>();
    /**
     * This is empty until a switch answer sets it. After a refused switch, PurchaseTest reads
     * "off".
     */
    static String switchState = "";

    public static String getSwitchState() {
        return switchState;
    }

    public static void setSwitchState(String state) {
        switchState = state;
    }

    /**
     * Sends the order to the switch URL; OnOffListener answers it.
     */
    public static void querySwitch(Context context, SdkHttpListener listener) {
        // OnOffListener gets the answer first, along with the caller's listener and context.
        new SdkHttpTask(context).send(new OnOffListener(listener, context), orderInfo, ApiUrls.paymentSwitchUrl);
    }

    public static void requestOrderUrl(Context context, Map<String, String> order, SdkHttpListener listener) {
        // ReleasingListener wraps the caller's listener for the order URL's answer.
        new SdkHttpTask(context).send(new ReleasingListener(listener), order, ApiUrls.orderUrl);
    }

    public static void finishRequest() {
        PluginHelper.logD("PaymentSwitch", "request finished");
    }
}

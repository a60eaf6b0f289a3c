/*
 * Holds the base endpoint addresses used by the payment code, as public non-final statics that any
 * caller can read or reassign at runtime.
 */
package com.game.Util;

public final class ApiUrls
{
  public static String orderIdUrl = "https://pay.example/v5/Order/getOrderId/";
  public static String paymentSwitchUrl = "https://pay.example/v5/Unit/payment_switch/";
  public static String orderUrl = "https://pay.example/v5/Unit/get_order_url/";
  public static String simsdkPayNoticeUrl = "https://pay.example/v5/SimsdkPayNotice/SimsdkPayNotice/";
  public static String queryAdsUrl = "https://pay.example/v5/Unit/query_ads/";
}

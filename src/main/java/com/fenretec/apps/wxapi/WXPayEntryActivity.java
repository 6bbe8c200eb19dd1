/*
 * Empty activity inheriting all WeChat Pay callback handling from its base class.
 */
package com.fenretec.apps.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}

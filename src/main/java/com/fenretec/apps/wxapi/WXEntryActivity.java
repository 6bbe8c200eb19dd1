/*
 * Empty activity inheriting all WeChat OAuth callback handling from its base class.
 */
package com.fenretec.apps.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}

/*
 * Keeps one process-wide WeChat API handle and turns share content into WeChat send requests. The
 * constructor reads the AppID from manifest meta-data once, creates the IWXAPI with it and
 * registers it. getInstance builds that on first use from the application context, so any context
 * passed in later is ignored. A ShareContent subclass builds the WXMediaMessage, and
 * shareByWebchat wraps it in a SendMessageToWX request for the chosen scene.
 */
package com.selbelia.afc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat through the WeChat open SDK. The WeChat AppID is the host app's manifest
 * meta-data "WX_APPID"; without it, or without WeChat installed, the SDK refuses the share.
 */
public class WechatShareManager {
    private static final int THUMB_SIZE = 150;
    private static WechatShareManager instance;

    private final IWXAPI wxApi;

    private WechatShareManager(Context context) {
        String appId = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The key is copied only when it is present, so a missing meta-data entry leaves the
            // initial value in place.
            if (info.metaData != null && info.metaData.getString("WX_APPID") != null) {
                appId = info.metaData.getString("WX_APPID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    public static synchronized WechatShareManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the static instance
            // does not keep an Activity alive.
            instance = new WechatShareManager(context.getApplicationContext());
        }
        return instance;
    }

    public ShareContent getShareContentPicture(Bitmap bitmap) {
        return new ShareContentPicture(bitmap);
    }

    /**
     * shareType 0 sends to a chat, 1 to the moments timeline. Nothing is sent without content.
     */
    public boolean shareByWebchat(ShareContent shareContent, int shareType) {
        WXMediaMessage message = shareContent == null ? null : shareContent.buildMessage();
        if (message == null) {
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its own transaction text.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Only 0 selects a chat; any other value, such as 1 or 2, selects the timeline.
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return wxApi.sendReq(req);
    }

    public abstract static class ShareContent {
        abstract WXMediaMessage buildMessage();
    }

    /**
     * An image message with a small thumbnail of the same picture.
     */
    public static class ShareContentPicture extends ShareContent {
        private final Bitmap bitmap;

        public ShareContentPicture(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        WXMediaMessage buildMessage() {
            // A null or recycled bitmap yields no message, which makes shareByWebchat return
            // false.
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
            // The thumbnail is always 150 by 150 pixels, so a picture that is not square is
            // stretched to fit.
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
            return message;
        }
    }
}

/*
 * Sends a link card for the app's share page to WeChat through the OpenSDK. regToWx must run
 * first: it creates and registers the shared IWXAPI and the singleton that getInstance returns, so
 * getInstance returns null before that call. shareToWXFriend fills a web-page message with a
 * title, a description and a 150-pixel PNG thumbnail, then picks the chat or timeline scene from
 * its flag.
 */
package com.huawei.intelligentwizard.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信api操作类
 */
public class WXApiManager {
    /**
     * Both fields are static and are replaced on every regToWx call; the instance itself holds no
     * state.
     */
    private static WXApiManager instance; // 静态本类实例
    private static IWXAPI iwxapi; // 微信api
    private static final int THUMB_SIZE = 150; // 缩略图尺寸
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信开放平台注册的应用id

    /**
     * 注册到微信
     */
    public static void regToWx(Context context) {
        // Each call makes a new IWXAPI. Calling regToWx before every share, as WeiXinShareUtil
        // does, therefore registers again each time.
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        iwxapi.registerApp(APP_ID);
        instance = new WXApiManager();
        LogUtils.e("注册到微信中");
    }

    public static WXApiManager getInstance() {
        return instance;
    }

    private static String buildTransaction(final String type) {
        // The request id is the type prefix followed by the current millisecond clock value, for
        // example "webpage" plus that number.
        return type + System.currentTimeMillis();
    }

    /**
     * bitmap转ByteArray
     */
    private static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality value 100, so the bytes are lossless. The bitmap is recycled
        // right after, so callers must not use it again.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            LogUtils.e(e.toString());
        }
        return result;
    }

    /**
     * 分享下载网页到微信好友或朋友圈
     */
    public void shareToWXFriend(Context context, boolean isFriendCircle) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Constant.URL_SHARE;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = context.getString(R.string.app_slogan);
        msg.description = context.getString(R.string.app_description);
        Bitmap thumb;
        if (isFriendCircle) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_wx_circle);
        } else {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        }
        //压缩bitmap
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        // The full-size source is recycled once the scaled copy exists; bmpToByteArray then
        // recycles the scaled copy after encoding it.
        thumb.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true sends to the timeline (friend circle), false to a single chat; the same flag chose
        // the thumbnail resource above.
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
    }
}

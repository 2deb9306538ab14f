// Stand-in for Glide 4.x (com.github.bumptech.glide:glide) com.bumptech.glide.RequestManager: load(Bitmap), load(String), clear(ImageView).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 创建加载请求：内存中的 Bitmap，或 http(s)/content/file 地址
 */
public class RequestManager {

    private final Context mContext;

    RequestManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public RequestBuilder load(Bitmap bitmap) {
        return new RequestBuilder(mContext, bitmap, null);
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(mContext, null, url);
    }

    /**
     * 取消 imageView 上尚未完成的请求
     */
    public void clear(ImageView imageView) {
        // Unlike Glide, the shown image stays.
        RequestBuilder.cancel(imageView);
    }
}

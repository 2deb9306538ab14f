// Stand-in for Glide 4.x (com.github.bumptech.glide:glide) com.bumptech.glide.Glide: only with(Context).
package com.bumptech.glide;

import android.content.Context;

/**
 * 图片加载入口
 */
public class Glide {

    /**
     * 取得绑定到该 Context 的请求管理器
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}

// Stand-in for Glide 4.x (com.github.bumptech.glide:glide) com.bumptech.glide.request.RequestOptions: only circleCropTransform().
package com.bumptech.glide.request;

/**
 * 加载选项，这里只有圆形裁剪
 */
public class RequestOptions {

    private final boolean mCircleCrop;

    /**
     * Unlike Glide's, this constructor is private.
     */
    private RequestOptions(boolean circleCrop) {
        mCircleCrop = circleCrop;
    }

    /**
     * 圆形裁剪的选项
     */
    public static RequestOptions circleCropTransform() {
        return new RequestOptions(true);
    }

    public boolean isCircleCrop() {
        return mCircleCrop;
    }
}

package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 微信第一个页面的界面（微信第一个界面不同手机因为颜色的不同，圆形高亮显示需要
 * 和具体的UI中View一样大，所以放此继承）
 */
public class WXLauncherFoundPage extends AbstractCircleHighLightPage {
    /**
     * 构造函数.
     *
     * @param context 上下文.
     * @param node    控件.
     */
    public WXLauncherFoundPage(Context context, AccessibilityNodeInfo node) {
        // All layout comes unchanged from AbstractCircleHighLightPage.
        super(context, node);
    }
}

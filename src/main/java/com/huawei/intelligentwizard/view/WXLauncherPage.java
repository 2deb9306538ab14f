package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * <br> 功能简述: 微信主页界面
 * <br> 功能详细描述:(微信界面不同手机因为颜色的不同，圆形高亮显示需要
 * 和具体的UI中View一样大，所以放此继承)
 * <br> 备注:
 */
public class WXLauncherPage extends AbstractCircleHighLightPage {

    public WXLauncherPage(Context context, AccessibilityNodeInfo node) {
        // All layout comes unchanged from AbstractCircleHighLightPage.
        super(context, node);
    }
}

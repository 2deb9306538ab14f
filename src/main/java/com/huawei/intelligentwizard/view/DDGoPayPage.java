/*
 * Highlights a button and, when mDestIb is clicked, forwards a real accessibility click to that
 * node before closing and reporting. Only the mDestIb click handler is overridden; layout comes
 * from AbstractPageView.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能: 滴滴行程结束界面，引导点击“去支付”按钮.<br>
 * 沿用父类的布局：按钮上盖一张点亮图，向下的箭头在按钮上方，引导气泡和“知道了”按钮依次在箭头上方.
 */
public class DDGoPayPage extends AbstractPageView {

    public DDGoPayPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The real button is clicked through accessibility first so the underlying app
                    // moves on, then the overlay closes and the click is reported if a listener is
                    // set.
                    mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }
}

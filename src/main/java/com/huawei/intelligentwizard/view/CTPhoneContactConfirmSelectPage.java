/*
 * Same forwarding behaviour as the add-to-screen page: a press on the target button notifies the
 * listener if one is set, clicks the node, dismisses the overlay and then notifies the bury point
 * callback.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class CTPhoneContactConfirmSelectPage extends AbstractRoundHighLightPage {
    public CTPhoneContactConfirmSelectPage(final Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 回调click to dest
                    if (listener != null) {
                        listener.onDest();
                    }

                    // The click goes to the node before dismiss removes the masks; mNode must be
                    // non-null when the button is pressed.
                    mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);

                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }

    /**
     * 设置按钮单击事件回调
     */
    public void setOnDestListener(OnDestListener listener) {
        // The listener is read on each click, so replacing it later changes which listener is
        // notified.
        this.listener = listener;
    }

    /**
     * 按钮单击事件回调
     */
    private OnDestListener listener;

    public interface OnDestListener {
        void onDest();
    }
}

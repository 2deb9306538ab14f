/*
 * Highlight page whose destination button clicks the highlighted node for the user, fixes the next
 * step on newer system versions, then closes the page and reports the click.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.constant.ContextConstants;
import com.huawei.intelligentwizard.utils.LogUtils;

public class CTPhoneContactMoreFuncPage extends AbstractHighLightPage {

    public CTPhoneContactMoreFuncPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("重写点击事件。");
                    // The node is clicked first, so the step change, the dismiss and the report
                    // all follow the requested action.
                    mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    // The next step is forced to the call action only when the main system version
                    // reaches the version-9 constant; older versions leave the step untouched.
                    if (StepControlUtils.getEMUIMainVersion() >= ContextConstants.EMUI.EMUI_VERSION_9){
                        StepControlUtils.setSpecifyNextStep(ContextConstants.SpecifyNext.NS_CT_ACTION_CALL);
                    }
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }

}

/*
 * Inner page built from HomeMaskInfo that notifies a listener after the parent's dismissal has
 * run.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;

import com.huawei.intelligentwizard.model.HomeMaskInfo;

public class SelfHomeMaskPage extends AbstractInerPageView {
    private OnPageDissListener listener = null;

    public SelfHomeMaskPage(Context context, HomeMaskInfo selfHomeMaskInfo) {
        super(context, selfHomeMaskInfo);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is called without a null check, so setListener must be called before
        // dismiss().
        listener.onPageDiss();
    }

    public void setListener(OnPageDissListener listener) {
        this.listener = listener;
    }

    public interface OnPageDissListener {
        void onPageDiss();
    }
}

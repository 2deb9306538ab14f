/*
 * Shows a bottom-anchored dialog with a title, a message and two text buttons, and reports which
 * button was pressed to a BtnClickListener. The constructor only stores the texts. onCreate
 * inflates the layout, fills the views and then sizes and places the window. The dialog is not
 * cancelable, so back and outside touches do not close it and the buttons are the user's way out.
 */
package com.huawei.intelligentwizard.quickoperation.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.Utils;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private BtnClickListener onBtnClickListener;
    private TextView tv_title;
    /**
     * This is public but stays null until onCreate runs on the first show, so outside code may use
     * it only after that.
     */
    public TextView tv_message;
    private TextView tv_positive;
    private TextView tv_negative;

    private String title;
    private String message;
    private String positive;
    private String negative;

    /**
     * Texts are kept as given. A null positive or negative text leaves that button blank, and a
     * null or empty title hides the title row.
     */
    public CustomDialog(Context context, BtnClickListener onBtnClickListener, String positive, String negative, String title, String message) {
        super(context);
        this.context = context;
        this.onBtnClickListener = onBtnClickListener;

        this.title = title;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initDialogViews, because findViewById searches this
        // layout.
        setContentView(R.layout.dialog_custom);

        initDialogViews();
        dialogWindowSetting();

        setCancelable(false);
    }

    /**
     * findViewById，根据传入数据刷新Dialog标题、内容、按钮
     */
    private void initDialogViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_positive = (TextView) findViewById(R.id.tv_positive);
        tv_negative = (TextView) findViewById(R.id.tv_negative);
        tv_negative.setOnClickListener(this);
        tv_positive.setOnClickListener(this);

        // 隐藏title，message文字上移
        if (TextUtils.isEmpty(title)) {
            // The message's top margin becomes 28dp in pixels. The cast requires tv_message to sit
            // in a RelativeLayout.
            tv_title.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_message.getLayoutParams();
            lp.topMargin = Utils.dip2px(context, 28.0F);
            tv_message.setLayoutParams(lp);
        } else {
            tv_title.setText(title);
        }
        tv_positive.setText(positive);
        tv_negative.setText(negative);
        tv_message.setText(message);
    }

    /**
     * Dialog窗体属性设置
     */
    private void dialogWindowSetting() {
        Window window = getWindow();
        // Replaces the default dialog background with a transparent one, so only the layout's own
        // drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.25f;         // 背景窗口变暗程度，0-1float
        // With BOTTOM gravity, y lifts the window 9dp above the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.y = Utils.dip2px(context, 9.0F);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is the screen width minus 15dp. For example, if dip2px turns 15dp into 45px on a
        // 1080px screen, the dialog is 1035px wide.
        layoutParams.width=dm.widthPixels-Utils.dip2px(context,15.0F);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_negative:
                // The dialog is dismissed before the listener runs, in both branches.
                // onBtnClickListener must be non-null, or the click throws.
                dismiss();
                onBtnClickListener.onNegativeClick();
                break;
            case R.id.tv_positive:
                dismiss();
                onBtnClickListener.onPositiveClick();
                break;
            default:
                break;
        }
    }

    /**
     * 按钮点击事件，接口回调传到调用界面写监听
     */
    public interface BtnClickListener {
        void onNegativeClick();
        void onPositiveClick();
    }
}

/*
 * Shows a non-cancelable notice dialog that is pinned to the bottom of the screen and offers two
 * buttons. The dialog reports the user's choice to a BtnClickListener. onCreate inflates the
 * layout and wires the negative and positive views to this class. It then fills the top text from
 * an HTML string and restyles the layout's own notice text with spans. Last, it sizes and places
 * the window. Each button first dismisses the dialog and then calls the matching listener method.
 */
package com.huawei.intelligentwizard.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * Notice dialog with negative and positive buttons
 * @see BootNoticeDialog#BootNoticeDialog(Context, BtnClickListener)
 */
public class BootNoticeDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null; a button click then only closes the dialog.
     */
    private BtnClickListener onBtnClickListener;
    /**
     * Public but assigned only in onCreate, so it stays null until the dialog is first shown.
     */
    public TextView tv_btn_notice;
    private TextView tv_notice,tv_notice_top;
    private Context context;

    /**
     * constructor method
     * @param context context
     * @param onBtnClickListener on button click listener
     */
    public BootNoticeDialog(@NonNull Context context, BtnClickListener onBtnClickListener) {
        super(context);
        this.context=context;
        this.onBtnClickListener=onBtnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        tv_btn_notice = findViewById(R.id.tv_btn_notice);
        tv_notice = findViewById(R.id.tv_notice);
        findViewById(R.id.tv_negative).setOnClickListener(this);
        findViewById(R.id.tv_positive).setOnClickListener(this);
        tv_notice_top = findViewById(R.id.tv_notice_top);
        //to show specific style and content of message
        tv_notice_top.setText(Html.fromHtml(context.getString(R.string.dialog_notice_1)));
        // Restyles whatever text the layout already put into tv_notice, so this must run after
        // setContentView.
        setTextBold(tv_notice);
        dialogWindowSetting();
        // Neither back nor a tap outside closes the dialog, so only the two buttons end it.
        setCancelable(false);
    }

    /**
     * Wraps the current text in spans: bold on the 47 characters that end one before the last, and
     * size and color on everything but the last character; e.g. for 100 characters, bold covers
     * 52..98 and size/color 0..98. The text must hold at least 48 characters, or setSpan throws
     * for the negative start.
     */
    private void setTextBold(TextView tv_message) {
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(tv_message.getText().toString());
        ssbuilder.setSpan(new StyleSpan(Typeface.BOLD), tv_message.getText().length()- 48, tv_message.getText().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dialog_notice_size)), 0, tv_message.getText().length()- 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color)), 0, tv_message.getText().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(ssbuilder);
    }

    private void dialogWindowSetting() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Edits the window's own attribute object; the changes take effect only through
            // setAttributes below.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = (float) 0.25;
            layoutParams.gravity = Gravity.BOTTOM;
            // With BOTTOM gravity, y is an offset up from the bottom edge.
            layoutParams.y= Utils.dip2px(context,9);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width is the full screen width minus Utils.dip2px(context, 15).
            layoutParams.width = dm.widthPixels - Utils.dip2px(context, 15);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses before calling back, so the dialog is already closing whatever the listener
        // does next.
        switch (view.getId()) {
            case R.id.tv_negative:
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onNegativeClick();
                }
                break;
            case R.id.tv_positive:
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onPositiveClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the two buttons; exactly one method runs per click.
     */
    public interface BtnClickListener {
        void onNegativeClick();

        void onPositiveClick();
    }
}

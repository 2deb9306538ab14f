/*
 * Builds a reusable non-cancelable dialog with a title, a message, positive and negative buttons
 * and an optional "not remind" toggle. Each constructor stores the texts and one of two listener
 * kinds. onCreate then inflates the layout, binds the views and places the window, either centered
 * or pinned near the bottom. Clicks route through onClick. The button clicks dismiss the dialog
 * and notify whichever listener is set, and the toggle flips a checked flag and reports it. The
 * public hide/show helpers only act once onCreate has bound the views.
 */
package com.huawei.intelligentwizard.widget;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * UI custom dialog .
 * @see CustomDialog#CustomDialog(Context, BtnClickListener, String, String, String, String ,boolean)
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * Toggle state kept only in this instance and reset with each new dialog; its image starts
     * from the layout, not from this flag.
     */
    private boolean notRemindChecked=false;
    private TextView tv_title,tv_negative,tv_positive;
    /**
     * tv_message and iv_remind are public but stay null until onCreate runs.
     */
    public TextView tv_message;
    public ImageView iv_remind;
    private BtnClickListener onBtnClickListener;
    private BtnClickRemindListener onBtnClickRemindListener;
    private String positive,negative,title, message;
    private Context context;
    private LinearLayout ll_not_remind;
    /**
     * Only the first constructor sets this; the remind constructor leaves it false, so that dialog
     * always sits at the bottom.
     */
    private boolean showInCenter;
    private View view_line;
    private View mSplitLine;

    /**
     * constructor method
     * @param context context
     * @param onBtnClickListener on button click listener
     * @param positive positive button display information
     * @param negative negative button display information
     * @param title the title of custom dialog
     * @param message the content of custom dialog
     * @param showInCenter whether it is show in center of screen
     */
    public CustomDialog(Context context, BtnClickListener onBtnClickListener, String positive, String negative, String title, String message,boolean showInCenter) {
        super(context);
        this.context=context;
        this.onBtnClickListener=onBtnClickListener;
        this.title=title;
        this.message=message;
        this.positive=positive;
        this.negative=negative;
        this.showInCenter=showInCenter;
    }


    /**
     * constructor method
     * @param context context
     * @param onBtnClickRemindListener btn click remind listener
     * @param positive positive button display information
     * @param negative negative button display information
     * @param title the title of custom dialog
     * @param message the content of custom dialog
     */
    public CustomDialog(Context context, BtnClickRemindListener onBtnClickRemindListener, String positive, String negative, String title, String message) {
        super(context);
        this.context=context;
        this.onBtnClickRemindListener=onBtnClickRemindListener;
        this.title=title;
        this.message=message;
        this.positive=positive;
        this.negative=negative;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        // Views must be bound before dialogWindowSetting and before any helper such as showRemind
        // can act.
        initDialogViews();
        dialogWindowSetting();
        setCancelable(false);
    }

    /**
     * initialize the views
     */
    private void initDialogViews() {
        tv_title=findViewById(R.id.tv_title);
        tv_message=findViewById(R.id.tv_message);
        tv_positive=findViewById(R.id.tv_positive);
        tv_negative=findViewById(R.id.tv_negative);
        mSplitLine = findViewById(R.id.split_vertical_line);
        ll_not_remind=findViewById(R.id.ll_not_remind);
        iv_remind=findViewById(R.id.iv_remind);
        view_line=findViewById(R.id.view_line);
        ll_not_remind.setOnClickListener(this);
        tv_negative.setOnClickListener(this);
        tv_positive.setOnClickListener(this);
        // Null and "" both count as empty, so either hides the title.
        if(TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
            //modify the top margin of the message when there is no title
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) tv_message.getLayoutParams();
            // The message gets a top margin of Utils.dip2px(context, 28) to take the place of the
            // hidden title.
            lp.topMargin= Utils.dip2px(context,28);
            tv_message.setLayoutParams(lp);
        }else {
            tv_title.setText(title);
        }
        tv_positive.setText(positive);
        tv_negative.setText(negative);
        tv_message.setText(message);
    }

    private void dialogWindowSetting() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = (float) 0.25;
            // When centered, the default gravity and zero y are kept; only the width is changed.
            if(!showInCenter){
                layoutParams.gravity=Gravity.BOTTOM;
                layoutParams.y=Utils.dip2px(context,9);
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width is the screen width minus Utils.dip2px(context, 15), for both placements.
            layoutParams.width = dm.widthPixels - Utils.dip2px(context, 15);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_not_remind:
                // Swaps between ic_remind_1 (off) and ic_remind_2 (on); the dialog stays open and
                // the new state is passed on, e.g. the first tap sends true.
                if(!notRemindChecked){
                    iv_remind.setImageDrawable(context.getDrawable(R.mipmap.ic_remind_2));
                    notRemindChecked=true;
                }else {
                    iv_remind.setImageDrawable(context.getDrawable(R.mipmap.ic_remind_1));
                    notRemindChecked=false;
                }
                if (onBtnClickRemindListener != null) {
                    onBtnClickRemindListener.onRemindClick(notRemindChecked);
                }
                break;
            case R.id.tv_negative:
                // Dismisses before notifying, then calls each non-null listener in turn.
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onNegativeClick();
                }
                if (onBtnClickRemindListener != null) {
                    onBtnClickRemindListener.onNegativeClick();
                }
                break;
            case R.id.tv_positive:
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onPositiveClick();
                }
                if (onBtnClickRemindListener != null) {
                    onBtnClickRemindListener.onPositiveClick();
                }
                break;
            default:break;
        }
    }

    /**
     * show the "Not reminding" views
     */
    public void showRemind(){
        if(ll_not_remind!=null){
            ll_not_remind.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.GONE);
        }
    }

    /**
     * hide the title text view
     */
    public void hideTitle(){
        if(tv_title!=null){
            tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * hide the negative button
     */
    public void hideNegativeButton(){
        // Hides the vertical split line together with the button, so the positive button stands
        // alone.
        if(mSplitLine!=null&&tv_negative!=null){
            mSplitLine.setVisibility(View.GONE);
            tv_negative.setVisibility(View.GONE);
        }
    }

    /**
     * interface for click listener
     */
    public interface BtnClickListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    /**
     * Adds onRemindClick, which gets the toggle state after each tap.
     */
    public interface BtnClickRemindListener {
        void onNegativeClick();

        void onPositiveClick();

        void onRemindClick(boolean remind);
    }

    /**
     * tv_positive is assigned in onCreate, so this and setNegativeButtonTextColor throw a
     * NullPointerException if called before the dialog is shown.
     */
    public void setPositiveButtonTextColor(int color) {
        tv_positive.setTextColor(color);
    }

    public void setNegativeButtonTextColor(int color) {
        tv_negative.setTextColor(color);
    }

    /**
     * Stores the title so that a call before onCreate is picked up by initDialogViews. After
     * onCreate, only the text changes, so a title hidden earlier stays hidden.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }
}

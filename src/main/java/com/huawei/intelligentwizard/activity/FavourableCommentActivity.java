/*
 * Screen that asks for a positive rating. actionStart opens it, and initViews wires the back
 * button and a market row. setTextStyle renders the step string plus its hint in two styles inside
 * one TextView. Tapping the market row passes this app's package and a store package name to
 * JumpMarket.launchAppDetail; back records an event and closes the screen.
 */
package com.huawei.intelligentwizard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.share.JumpMarket;

/**
 * 好评
 */
public class FavourableCommentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_step;
    private LinearLayout ll_huawei_market;


    /**
     * Launcher helper; taking an Activity lets the intent start without a new-task flag.
     */
    public static void actionStart(Activity context) {
        Intent intent = new Intent(context, FavourableCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourable_comment);
        initViews();
    }

    private void initViews() {
        tv_step = (TextView) findViewById(R.id.acty_favourable_comment_tv_step);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_huawei_market = (LinearLayout) findViewById(R.id.acty_favourable_comment_ll_huaweimarket);
        ll_huawei_market.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        setTextStyle();
    }

    private void setTextStyle() {
        // The step text and its hint are joined into one string so both can share a single
        // TextView with separate spans.
        String initStr = getResources().getString(R.string.favourable_comment_step)
                + getResources().getString(R.string.favourable_comment_step_hint);
        SpannableString spannableString = new SpannableString(initStr);
        //设置前景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(12, 12, 12));
        // Characters 0 to 3 (end index 4 is exclusive) get the opaque dark colour at full size;
        // everything from index 4 to the end is styled as hint text.
        spannableString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置前景色
        ForegroundColorSpan hintColorSpan = new ForegroundColorSpan(Color.argb(153, 12, 12, 12));
        spannableString.setSpan(hintColorSpan, 4, initStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.0f);
        spannableString.setSpan(relativeSizeSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The hint is drawn at 0.8 of the view's text size; the 1.0f span on the first part keeps
        // that part at normal size.
        RelativeSizeSpan hintrelativeSizeSpan = new RelativeSizeSpan(0.8f);
        spannableString.setSpan(hintrelativeSizeSpan, 4, initStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_step.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_favourable_comment_ll_huaweimarket:
                JumpMarket.launchAppDetail(FavourableCommentActivity.this,
                        "com.huawei.intelligentwizard", "com.huawei.appmarket");
                break;
            case R.id.iv_back:
                // Logged with the same feedback page and back action constants that the feedback
                // screen uses for its back button.
                BuryePointUtils.addGeneralBury(FavourableCommentActivity.this, LearningType.WIZARD_SETTINGS,
                        Page.WIZARD_FEEDBACK, ActionType.FEEDBACK_BACK);
                finish();
                break;
            default:
                break;
        }
    }
}

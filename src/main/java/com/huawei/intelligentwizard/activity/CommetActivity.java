/*
 * Feedback screen where the user types a comment. A text watcher keeps a trimmed-length counter
 * and enables the submit button only while the trimmed text is non-empty. A submit click disables
 * the button and posts the comment with the saved UUID as JSON to Constant.URL_COMMENT. The screen
 * then either toasts and closes after one second, or toasts an error and re-enables the button.
 * Taps on the input, back and submit are recorded through BuryePointUtils.
 */
package com.huawei.intelligentwizard.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.version.CommentInfo;
import com.huawei.intelligentwizard.version.ReqCallBack;
import com.huawei.intelligentwizard.version.RequestManager;

/**
 * 意见反馈页面
 */
public class CommetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_submit;
    private EditText et_comment;
    private TextView tv_input_lenght;
    /**
     * Last non-empty trimmed input; only the text watcher writes it, and postComment reads it.
     */
    private String comment;
    private static final String TAG = "CommetActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commet);
        initViews();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_input_lenght = (TextView) findViewById(R.id.tv_input_lenght);

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Submit starts disabled and only afterTextChanged enables it, once real text exists.
        tv_submit.setClickable(false);

        // 点击后，键盘弹出
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        // Requesting focus at creation puts the cursor in the input, so typing can start without
        // tapping it first.
        et_comment.requestFocus();
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryePointUtils.addGeneralBury(CommetActivity.this, LearningType.WIZARD_SETTINGS,
                        Page.WIZARD_FEEDBACK, ActionType.FEEDBACK_INPUT);
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty: "   " trims to "", so the counter shows
                // 0/200 and submit stays disabled. For "  hi " the trimmed "hi" gives 2/200.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    comment = editable.toString().trim();
                    int num = comment.length();
                    tv_input_lenght.setText(num + "/200");
                    //提问填写内容后，“提交”字体颜色变深可点击；
                    tv_submit.setTextColor(0xff00A8FF);
                    tv_submit.setClickable(true);
                } else {
                    tv_input_lenght.setText("0/200");
                    tv_submit.setTextColor(0xff8FCFFF);
                    tv_submit.setClickable(false);
                }
            }
        });
    }


    /**
     * Builds the request body from comment and the UUID returned by Utils.getSavedUUID, then sends
     * it asynchronously; its callbacks hand the UI work to the two toast methods below.
     */
    private void postComment() {
        String uuid = Utils.getSavedUUID();
        CommentInfo commentInfo = new CommentInfo(this.comment, uuid);

        LogUtils.e("info==" + commentInfo.toString());

        RequestManager.getInstance().requestPostByJsonAsyn(Constant.URL_COMMENT,
                commentInfo.toString(), new ReqCallBack<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        toastSuccessAndFinish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        toastError();
                    }
                });
    }


    private void toastSuccessAndFinish() {
        // The request callback is not bound to the main thread here, so the toast and finish are
        // posted through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(getString(R.string.toast_commet_success));
                // The Handler is created on the UI thread, so the delayed finish runs there; the
                // 1000 ms delay leaves the success toast visible before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

        });
    }


    private void toastError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(getString(R.string.toast_commet_fail));
                // Re-enabling submit lets the user retry, undoing the disable that onClick set
                // before the request.
                tv_submit.setClickable(true);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                BuryePointUtils.addGeneralBury(CommetActivity.this, LearningType.WIZARD_SETTINGS,
                        Page.WIZARD_FEEDBACK, ActionType.FEEDBACK_BACK);
                finish();
                break;
            case R.id.tv_submit:

                // The submit event is recorded first; the button is then disabled and the request
                // sent.
                BuryePointUtils.addGeneralBury(CommetActivity.this, LearningType.WIZARD_SETTINGS,
                        Page.WIZARD_FEEDBACK, ActionType.FEEDBACK_SUBMIT);
                // 请求完成前不再响应提交
                tv_submit.setClickable(false);
                postComment();
                break;
            default:
                break;
        }
    }

}

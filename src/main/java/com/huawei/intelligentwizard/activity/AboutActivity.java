/*
 * Shows the about screen with a back button, a fixed version label and a protocol row. The back
 * button and the protocol row each record an analytics event through BuryePointUtils before they
 * act. The protocol row opens WebActivity with the protocol page. That page is a bundled asset
 * when NetworkUtils reports no connection, and Constant.URL_PROTOCOL_SERVER otherwise.
 */
package com.huawei.intelligentwizard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.utils.NetworkUtils;

/**
 * About activity
 *
 */
public class AboutActivity extends BaseActivity
{

    private LinearLayout ll_protocol_click;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The back action is logged before finish(), so each back tap is counted against the about
        // page before the screen closes.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                BuryePointUtils.addGeneralBury(AboutActivity.this, LearningType.WIZARD_SETTINGS,Page.WIZARD_ABOUT_US,ActionType.ABOUT_US_BACK);
                finish();
            }
        });
        TextView versionTextView = (TextView) findViewById(R.id.tv_about_version);
        versionTextView.setText("V1.0.2.101");
        ll_protocol_click = (LinearLayout)findViewById(R.id.ll_protocol_click);
        ll_protocol_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryePointUtils.addGeneralBury(AboutActivity.this, LearningType.WIZARD_SETTINGS,Page.WIZARD_SETTINGS, ActionType.SETTINGS_AGREEMENT);
                startProtocolActivity();
            }
        });
    }
    /**
     * The source is chosen when the row is tapped, so the connection at that moment decides
     * between the offline asset copy and the server page. The false extra switches JavaScript off
     * for the web view.
     */
    private void startProtocolActivity() {
        String protocolUrl = "";
        if (!NetworkUtils.isConnected()) {
            protocolUrl = "file:///android_asset/views/intelligent_protocol.html";
        } else {
            protocolUrl = Constant.URL_PROTOCOL_SERVER;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_view_url", protocolUrl);
        intent.putExtra("web_view_javascript", false);
        startActivity(intent);
    }
}

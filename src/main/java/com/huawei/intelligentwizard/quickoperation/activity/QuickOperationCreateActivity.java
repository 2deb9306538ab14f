/*
 * Creates home-screen shortcuts for fixed actions in two third-party apps, or starts flows that
 * build contact-based ones. Each app button first checks that the target package is installed and
 * otherwise shows an install dialog. When it is installed, the button either stores and pins a
 * shortcut through addQuickOperation or hands off to a guided selection flow. The call button
 * needs READ_CONTACTS and opens ContactListActivity either directly or from the permission
 * callback. Each handled click also records a tracking event, whichever branch ran.
 */
package com.huawei.intelligentwizard.quickoperation.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.activity.BaseActivity;
import com.huawei.intelligentwizard.quickoperation.database.DBConstant;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.main.ImageFactory;
import com.huawei.intelligentwizard.quickoperation.main.ShortcutUtils;
import com.huawei.intelligentwizard.quickoperation.main.SoftKeyboardUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * <创建快捷方式页面>
 */
public class QuickOperationCreateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code given to checkPermission for the contacts permission.
     */
    private static final int RESULT_CONTACT = 9985;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_operation_create);
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.btn_create_call).setOnClickListener(this);

        findViewById(R.id.btn_create_wx_video).setOnClickListener(this);
        findViewById(R.id.btn_create_wx_scan).setOnClickListener(this);
        findViewById(R.id.btn_create_wx_qr).setOnClickListener(this);
        findViewById(R.id.btn_create_alp_scan).setOnClickListener(this);
        findViewById(R.id.btn_create_alp_qr).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_wx_scan:   //微信扫一扫

                // The installed check is by package name; the tracking event below sits after the
                // if/else, so it is logged whether or not the app exists.
                if (!Utils.isAppAvilible(this, "com.tencent.mm")) {
                    Utils.showInstallDialog(this, "com.tencent.mm",
                            getResources().getString(R.string.msg_wechat_not_installed));

                } else {
                    // The shortcut name is a fixed literal; together with the type it is the key
                    // addQuickOperation looks up in the database.
                    addQuickOperation("\u5fae\u4fe1\u626b\u4e00\u626b", DBConstant.TYPE_ONE_STEP_WX_SCAN);
                }

                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN, Page.QUICK_CREAT,
                        ActionType.WX_SCAN_ALL);
                break;
            case R.id.btn_create_wx_qr: //微信二维码收款
                if (!Utils.isAppAvilible(this, "com.tencent.mm")) {
                    Utils.showInstallDialog(this, "com.tencent.mm",
                            getResources().getString(R.string.msg_wechat_not_installed));
                } else {
                    addQuickOperation("\u5fae\u4fe1\u6536\u4ed8\u6b3e", DBConstant.TYPE_ONE_STEP_WX_QR);
                }

                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN, Page.QUICK_CREAT,
                        ActionType.WX_PAY_CODE);
                break;
            case R.id.btn_create_alp_qr:    //支付宝付款
                if (!Utils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
                    Utils.showInstallDialog(this, "com.eg.android.AlipayGphone",
                            getResources().getString(R.string.msg_alp_not_installed));
                } else {
                    addQuickOperation("\u652f\u4ed8\u5b9d\u4ed8\u94b1", DBConstant.TYPE_ONE_STEP_ALP_QR);
                }

                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN, Page.QUICK_CREAT,
                        ActionType.ALIPAY_PAY_CODE);

                break;
            case R.id.btn_create_alp_scan://支付宝扫一扫
                if (!Utils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
                    Utils.showInstallDialog(this, "com.eg.android.AlipayGphone",
                            getResources().getString(R.string.msg_alp_not_installed));
                } else {
                    addQuickOperation("\u652f\u4ed8\u5b9d\u626b\u4e00\u626b", DBConstant.TYPE_ONE_STEP_ALP_SCAN);
                }
                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN, Page.QUICK_CREAT,
                        ActionType.ALIPAY_SCAN_ALL);
                break;
            case R.id.btn_create_wx_video:
                if (!Utils.isAppAvilible(this, "com.tencent.mm")) {
                    Utils.showInstallDialog(this, "com.tencent.mm",
                            getResources().getString(R.string.msg_wechat_not_installed));
                } else {
                    // This button does not create a fixed shortcut; it passes the
                    // contact-selection learning type, package and not-installed message to
                    // onclickGuide.
                    onclickGuide(LearningType.TYPE_WX_SELECT_CONTACT, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                }
                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN, Page.QUICK_CREAT,
                        ActionType.WX_VIDEO);
                break;
            case R.id.btn_create_call:
                // When checkPermission returns false the list is not opened here;
                // onReadContactsPermissionGranted opens it once the permission is granted.
                if (checkPermission(Manifest.permission.READ_CONTACTS, RESULT_CONTACT)) {
                    startActivity(new Intent(QuickOperationCreateActivity.this, ContactListActivity.class));
                }
                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN, Page.QUICK_CREAT,
                        ActionType.CALL);
                break;
            case R.id.iv_back:
                // finish() does not end this method, so the back event below is still recorded.
                finish();
                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN, Page.QUICK_CREAT,
                        ActionType.BACK);
                break;
            default:
                break;
        }
    }


    @Override
    public void onReadContactsPermissionGranted(boolean isGranted) {
        if (isGranted) {
            startActivity(new Intent(QuickOperationCreateActivity.this, ContactListActivity.class));
        }
    }

    /**
     * <快捷方式添加主方法>
     *
     * @param nameStr    快捷方式命名
     * @param typeIntent 快捷方式类型
     */
    public void addQuickOperation(String nameStr, int typeIntent) {
        // There are three outcomes. If a record with this type and name exists and the launcher
        // already shows that label, only a toast appears. If the record exists but the launcher
        // lacks it, the stored bean is pinned again. Otherwise a new record is stored and pinned.
        boolean nameFlag = DatabaseHelper.isNameExsit(typeIntent, nameStr);
        if (nameFlag) {
            if (ShortcutUtils.isExitOnlauncherByLaber(this, nameStr)) {
                ToastUtils.showShort(this.getResources().getString(R.string.quick_operation_already_exist));
                return;
            }
            HomePageBean bean = DatabaseHelper.findHomePageBeanByName(typeIntent, nameStr);
            // If the lookup by name finds nothing despite the existence check, the user sees the
            // same already-exists toast and the screen stays open.
            if (bean != null) {
                ShortcutUtils.createShortCut(this, bean);
                finish();
            } else {
                ToastUtils.showShort(this.getResources().getString(R.string.quick_operation_already_exist));
            }
        } else {
            HomePageBean bean = new HomePageBean();
            bean.setType(typeIntent);
            bean.setName(nameStr);
            // The icon is chosen by type; any type other than the three tested ones falls to the
            // last bitmap, which is the branch the alp_qr button's type takes.
            if (DBConstant.TYPE_ONE_STEP_WX_SCAN == typeIntent) {
                bean.setIcon(ImageFactory.bitmapToBytes(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.wx_scan)));
            } else if (DBConstant.TYPE_ONE_STEP_WX_QR == typeIntent) {
                bean.setIcon(ImageFactory.bitmapToBytes(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.wx_qr)));
            } else if (DBConstant.TYPE_ONE_STEP_ALP_SCAN == typeIntent) {
                bean.setIcon(ImageFactory.bitmapToBytes(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.alp_scan)));
            } else {
                bean.setIcon(ImageFactory.bitmapToBytes(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.alp_qr)));
            }

            // The record is stored before the shortcut is pinned, so a later call with the same
            // name and type takes the existing-record branch.
            DatabaseHelper.addItem(bean);

            Intent i = new Intent(this, QuickOperationMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward and drops
            // activities above it, instead of stacking a new instance.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // A missing main activity is only logged; the shortcut is still created and this
                // screen still finishes.
                LogUtils.e(e.toString());
            }
            //添加快捷方式
            ShortcutUtils.createShortCut(this, bean);
            // The soft keyboard is hidden only if it is showing, before the screen finishes.
            if (SoftKeyboardUtils.isSoftShowing(this)) {
                SoftKeyboardUtils.hideSystemSoftKeyboard(this);
            }
            finish();
        }
    }
}

/*
 * Lets the user create or edit one home-page shortcut entry: a call contact, a
 * TYPE_ONE_STEP_WX_VIDEO contact, or one of four fixed scan or QR entries. The entry type comes
 * from the TYPE extra, or from the type of a HomePageBean passed in for editing. onCreate reads
 * the extras, initView sets up the visible sections and any prefill, and BindDataToView then
 * overlays the edited bean's data. Text watchers switch the confirm controls on and off. The
 * avatar can come from a contact-list result, the camera or an album pick, and onActivityResult
 * routes these through a crop step into the shared bitmap field. Confirm writes the bean through
 * DatabaseHelper, creates a shortcut and returns to QuickOperationMainActivity, while back on a
 * new entry can keep an unsaved draft through Utils.
 */
package com.huawei.intelligentwizard.quickoperation.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.intelligentwizard.MyApplication;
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
import com.huawei.intelligentwizard.quickoperation.widget.StatusBarUtil;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult chains both TAKE_PHOTO and
     * CHOOSE_PHOTO into a CROP_PHOTO request, and only the crop result is decoded into the avatar.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    public static final int CHOOSE_PHOTO = 3;
    /**
     * Value of the CMD extra meaning the name should be prefilled from
     * MyApplication.getsContactInfo(), and that the WX_VIDEO number should be taken from there on
     * commit.
     */
    public static final String CMD_ADD_FROM_WECHAT = "select_wx_contact";
    /**
     * onActivityResult applies a returned name, phone and img only when this request code arrives
     * together with RESULT_CODE_READ_CONTACTS and non-null data.
     */
    public static final int REQUEST_CODE_READ_CONTACTS = 1592;
    public static final int RESULT_CODE_READ_CONTACTS = 1593;

    /**
     * Records which popup option was tapped: "TAKE_PICTURE", "CHOOSE_PICTURE" or empty.
     * cropPicture and the CHOOSE_PHOTO result branch check it to recognise the album path.
     */
    private String CHOOSE_TYPE = "";
    /**
     * Overwritten in onCreate by getStringExtra, which yields null when an extra is absent. The
     * !"".equals checks in initView do not filter out null.
     */
    private String name = "";
    private String phone = "";
    private String img = "";

    private PopupWindow pop_Camera;
    private TextView tv_confirm;
    private TextView tv_title;
    private TextView tv_info;
    private TextView tv_wx_alp;
    private EditText et_phone;
    private ImageView iv_add;
    private EditText et_name;
    private TextView tv_add_from;
    private ImageView iv_head_photo;
    private ImageView iv_add_from;
    private ImageView iv_wx_alp_icon;
    private LinearLayout layout_name;
    private RelativeLayout rl_add_photo;
    private LinearLayout ll_hidden_part;
    /**
     * Camera capture file or crop output file, deleted after a crop result is decoded. Because it
     * is static, every instance of this activity shares it.
     */
    static File tempFile;
    /**
     * The avatar the user has chosen; non-null means a custom avatar. It is compressed into the
     * saved bean, counts as entered data when deciding whether to offer a draft, and is recycled
     * in onDestroy.
     */
    private Bitmap bitmap;

    /**
     * Holds one of the DBConstant.TYPE_ONE_STEP_* values. It decides the layout branch, the
     * confirm rule, which bury events are recorded and which fields are saved.
     */
    private int typeIntent;
    /**
     * Starts as the camera output URI, is replaced by the picked album URI, and for album picks
     * ends as the crop output URI. CROP_PHOTO decodes whatever it holds at that point.
     */
    private Uri imageUri;
    private boolean isAddFromWechat;
    /**
     * Non-null means an existing row is being edited. Its id drives updateItem and the
     * duplicate-name check that passes that id.
     */
    private HomePageBean homePageBean;
    private LinearLayout layout_edit_wx_alp;
    private boolean isEdit = false;

    /**
     * onCreate and onNewIntent share this state: isAddFromWechat is only ever set to true, never
     * cleared, within one instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        img = intent.getStringExtra("img");
        // Defaults to 0 when TYPE is missing. A passed bean's own type then takes precedence.
        typeIntent = intent.getIntExtra("TYPE", 0);
        homePageBean = (HomePageBean) intent.getSerializableExtra("homePageBean");
        if (homePageBean != null) {
            typeIntent = homePageBean.getType();
            isEdit = true;
        }
        String cmd = intent.getStringExtra("CMD");
        if (CMD_ADD_FROM_WECHAT.equals(cmd)) {
            isAddFromWechat = true;
        }
        // initView must run before BindDataToView because it looks up the views that
        // BindDataToView writes into. BindDataToView then overrides initView's prefill with the
        // edited bean's data.
        initView();

        BindDataToView();
        addEditBury();
        // Only these two types show an editable name field, so the keyboard is raised only for
        // them.
        if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL || typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
            showSoft();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only TYPE and CMD are re-read here. The name, phone, img and homePageBean fields keep
        // the values from the original launch.
        typeIntent = intent.getIntExtra("TYPE", 0);
        String cmd = intent.getStringExtra("CMD");
        if (CMD_ADD_FROM_WECHAT.equals(cmd)) {
            isAddFromWechat = true;
        }
        // The views are the same instances as before, so initView and addEditBury reconfigure them
        // for the new type.
        initView();
        addEditBury();
        // Unlike onCreate, the keyboard is requested here for every type.
        showSoft();
        // Clears the custom avatar and the edited bean's icon. A later commit then stores no icon
        // unless a new photo is picked, and the default avatar is shown.
        bitmap = null;
        if (homePageBean != null) {
            homePageBean.setIcon(null);
        }
        Bitmap bi = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_avatar);// 默认头像
        Glide.with(this)
                .load(bi)
                .apply(RequestOptions.circleCropTransform())
                .into(iv_head_photo);
        super.onNewIntent(intent);
    }

    private void showSoft() {
        // Focus is set first so that the delayed keyboard opens on the name field.
        et_name.requestFocus();
        SoftKeyboardUtils.showSoftKeyboardDelay(this);
    }

    /**
     * 方法功能描述：将数据绑定编辑页面
     *
     */
    private void BindDataToView() {
        // Runs only when editing a call or WX_VIDEO entry. The fixed types are fully set up by
        // setIconAndText in initView.
        if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL || typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
            //如果是编辑界面
            if (homePageBean != null) {
                String page = getIntent().getStringExtra("PAGE");
                // When PAGE is "ContactListActivityPage", the name, phone and img extras take
                // precedence over the bean's stored fields. A missing img clears both the bitmap
                // and the bean's icon, so commit saves no icon.
                if (page != null && "ContactListActivityPage".equals(page)) {
                    et_name.setText(name);
                    et_phone.setText(phone);
                    String imgResult = getIntent().getStringExtra("img");
                    if (imgResult == null) {
                        bitmap = null;
                        homePageBean.setIcon(null);
                    } else {
                        setObtainAvatar(imgResult);
                    }
                } else {
                    // Otherwise shows the stored name, number and icon bytes, falling back to the
                    // ic_avatar resource when the bean has no icon.
                    et_name.setText(homePageBean.getName());
                    et_phone.setText(homePageBean.getNumber());
                    Bitmap bi;
                    if (homePageBean.getIcon() == null) {
                        bi = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_avatar);// 默认头像
                    } else {
                        bi = BitmapFactory.decodeByteArray(homePageBean.getIcon(), 0, homePageBean.getIcon().length);
                    }
                    Glide.with(this)
                            .load(bi)
                            .apply(RequestOptions.circleCropTransform())
                            .into(iv_head_photo);
                }
                // An existing entry starts with confirm enabled. The watchers added in initView
                // can disable it again later.
                onclickState();
            }
        }
    }

    /**
     * 方法功能描述：控件赋值方法
     *
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_add_photo).setOnClickListener(this);
        findViewById(R.id.ll_contact_list).setOnClickListener(this);
        layout_edit_wx_alp = (LinearLayout) findViewById(R.id.layout_edit_wx_alp);
        iv_wx_alp_icon = (ImageView) findViewById(R.id.iv_wx_alp_icon);
        tv_wx_alp = (TextView) findViewById(R.id.tv_wx_alp);
        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        rl_add_photo = (RelativeLayout) findViewById(R.id.rl_add_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        ll_hidden_part = (LinearLayout) findViewById(R.id.ll_hidden_part);
        iv_head_photo = (ImageView) findViewById(R.id.iv_head_photo);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_add_from = (TextView) findViewById(R.id.tv_add_from);
        iv_add_from = (ImageView) findViewById(R.id.iv_add_from);
        // 设置软键盘显示数字
        et_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
        if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
            layout_edit_wx_alp.setVisibility(View.GONE);
            rl_add_photo.setVisibility(View.VISIBLE);
            layout_name.setVisibility(View.VISIBLE);
            ll_hidden_part.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getText(R.string.add_contact));
            tv_info.setText(getResources().getText(R.string.add_contact_info));
            ll_hidden_part.setVisibility(View.VISIBLE);
            et_name.setHint(getResources().getString(R.string.call_name_hint));
            if (!"".equals(name)) {
                et_name.setText(name);
            }
            if (!"".equals(phone)) {
                et_phone.setText(phone);
            }

            // A null or empty img leaves the current bitmap untouched, so either that bitmap or
            // the default avatar is shown.
            setObtainAvatar(img);

            // For a new entry, confirm starts enabled only when both prefilled values are
            // non-empty. In edit mode BindDataToView sets the state instead.
            if (!isEdit) {
                if (!ObjectUtils.isEmpty(name) && !ObjectUtils.isEmpty(phone)) {
                    onclickState();
                } else {
                    loseClickState();
                }
            }
            // After every edit of either field, the confirm state is re-evaluated from both
            // fields.
            addTextListener(et_name);
            addTextListener(et_phone);
        } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
            layout_edit_wx_alp.setVisibility(View.GONE);
            rl_add_photo.setVisibility(View.VISIBLE);
            layout_name.setVisibility(View.VISIBLE);
            ll_hidden_part.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getText(R.string.add_wx_video));
            tv_info.setText(getResources().getText(R.string.add_wx_video_info));
            // The phone row is hidden for this type. addContactCommit takes the number from the
            // edited bean or from MyApplication's contact info instead.
            findViewById(R.id.ll_phone_part).setVisibility(View.GONE);
            et_name.setHint(getResources().getString(R.string.wx_hint));
            iv_add_from.setImageResource(R.mipmap.ic_add_from_wechat_contact);
            tv_add_from.setText(R.string.add_from_wechat_contact);
            // The name comes from the contact info held by MyApplication. The cursor is placed
            // after it and confirm is enabled straight away.
            if (isAddFromWechat) {
                MyApplication.WXContactInfo info = MyApplication.getsContactInfo();
                et_name.setText(info.getContactName());
                et_name.setSelection(info.getContactName().length());
                onclickState();
            } else if (!isEdit) {
                String nameWxVideoPre = Utils.getAddWxVideoData(this, "wx_video_name");
                String imgWxVideoPre = Utils.getAddWxVideoData(this, "wx_video__img");
                if (imgWxVideoPre != null && !"".equals(imgWxVideoPre)) {
                    bitmap = ImageFactory.stringToBitmap(imgWxVideoPre);
                    Glide.with(this)
                            .load(bitmap)
                            .apply(RequestOptions.circleCropTransform())
                            .into(iv_head_photo);
                }
                if (nameWxVideoPre != null && !"".equals(nameWxVideoPre)) {
                    et_name.setText(nameWxVideoPre);
                    onclickState();
                } else {
                    loseClickState();
                }
            }
            addTextListener(et_name);

        } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_SCAN) {
            setIconAndText(getResources().getDrawable(R.mipmap.ic_chat_saoyisao),
                getResources().getString(R.string.wx_scan));
        } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_QR) {
            setIconAndText(getResources().getDrawable(R.mipmap.ic_chat_fukuang), getResources().getString(R.string.wx_qr));
        } else if (typeIntent == DBConstant.TYPE_ONE_STEP_ALP_SCAN) {
            setIconAndText(getResources().getDrawable(R.mipmap.ic_paytreasure_saoyisao),
                getResources().getString(R.string.alp_scan));
        } else if (typeIntent == DBConstant.TYPE_ONE_STEP_ALP_QR) {
            setIconAndText(getResources().getDrawable(R.mipmap.ic_paytreasure_fukuang),
                getResources().getString(R.string.alp_qr));
        }
    }

    /**
     * Switches to the fixed-entry layout by hiding the photo, name and extra sections and showing
     * one icon and label. The title is the pop_edit text followed by the label. Confirm is enabled
     * at once because nothing needs to be typed.
     */
    private void setIconAndText(Drawable drawable, String textString) {
        layout_edit_wx_alp.setVisibility(View.VISIBLE);
        rl_add_photo.setVisibility(View.GONE);
        layout_name.setVisibility(View.GONE);
        ll_hidden_part.setVisibility(View.GONE);
        iv_wx_alp_icon.setImageDrawable(drawable);
        tv_wx_alp.setText(textString);
        tv_info.setText(getResources().getString(R.string.add_wx_alp_info));
        tv_title.setText(getResources().getString(R.string.pop_edit) + textString);
        onclickState();
    }

    /**
     * Records a BuryePointUtils event when the name or phone field is tapped. typeIntent is read
     * at click time, and fixed types record nothing.
     */
    private void addEditBury() {
        et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_CONTACT, Page.ADD_CONTACT,
                                    ActionType.NAME);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_WX_VIDEO, Page.ADD_WX_VIDEO,
                                    ActionType.NAME);
                }
            }
        });
        et_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_CONTACT, Page.ADD_CONTACT,
                                    ActionType.PHONE);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_WX_VIDEO, Page.ADD_WX_VIDEO,
                                    ActionType.PHONE);
                }
            }
        });
    }

    /**
     * 点亮确认按钮的条件
     *
     */
    private void addTextListener(EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only when the edited field is non-empty and the name is
                // non-empty. For CALL the phone must also be non-empty, while WX_VIDEO needs only
                // the name. Example: CALL with name "Ann" and an empty phone is disabled; typing
                // "1" into phone gives edit_s "1" with both fields non-empty, so confirm is
                // enabled.
                String edit_s = s.toString();
                String name_s = et_name.getText().toString();
                String phone_s = et_phone.getText().toString();
                if (!ObjectUtils.isEmpty(edit_s)) {
                    if (!ObjectUtils.isEmpty(name_s)) {
                        if ((typeIntent == DBConstant.TYPE_ONE_STEP_CALL && !ObjectUtils.isEmpty(phone_s)) || typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                            onclickState();
                        } else {
                            loseClickState();
                        }
                    } else {
                        loseClickState();
                    }
                } else {
                    loseClickState();
                }
            }
        });
    }

    /**
     * 亮色点击对状态
     *
     */
    private void onclickState() {
        // Enabling works by attaching this activity as the click listener of both controls. The
        // colour and icon changes only show the state.
        tv_confirm.setTextColor(getResources().getColor(R.color.text_color_blue));
        tv_confirm.setOnClickListener(this);
        iv_add.setImageDrawable(getResources().getDrawable(R.mipmap.ic_done_black));
        iv_add.setOnClickListener(this);
    }

    /**
     * 暗色无按钮状态
     *
     */
    private void loseClickState() {
        // With the listeners removed, taps on tv_confirm and iv_add reach no handler, so
        // addContactCommit cannot run.
        tv_confirm.setTextColor(getResources().getColor(R.color.blue_gray));
        tv_confirm.setOnClickListener(null);
        iv_add.setImageDrawable(getResources().getDrawable(R.mipmap.ic_done_black_disable));
        iv_add.setOnClickListener(null);
    }

    /**
     * 方法功能描述：点击事件监听方法
     *
     */
    @Override
    public void onClick(View view) {
        // Each case also records a bury event for the call and WX_VIDEO types. Fixed types only
        // perform the action.
        switch (view.getId()) {
            //跳转到选择联系人界面
            case R.id.ll_contact_list:
                if (SoftKeyboardUtils.isSoftShowing(this)) {
                    SoftKeyboardUtils.hideSoftKeyboard(this);
                }
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    // When checkPermission returns false, onReadContactsPermissionGranted performs
                    // the same navigation once a granted result arrives.
                    if (checkPermission(Manifest.permission.READ_CONTACTS, REQUEST_READ_CONTACTS_PERMISSION)) {
                        Intent intent = new Intent(AddContactActivity.this, ContactListActivity.class);
                        // The edited bean is passed on so the contact list keeps the editing
                        // context. This screen then finishes.
                        intent.putExtra("homePageBean", homePageBean);
                        startActivityForResult(intent, REQUEST_CODE_READ_CONTACTS);
                        finish();
                    }
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_CONTACT, Page.ADD_CONTACT,
                                    ActionType.CONTACT_LIST);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    onclickGuide(LearningType.TYPE_WX_SELECT_CONTACT, "com.tencent.mm", getString(R.string.msg_wechat_not_installed));
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_WX_VIDEO, Page.ADD_WX_VIDEO,
                                    ActionType.CONTACT_LIST);
                }
                break;
            case R.id.rl_add_photo:
                if (SoftKeyboardUtils.isSoftShowing(this)) {
                    SoftKeyboardUtils.hideSoftKeyboard(this);
                }
                // A new popup is built on every tap. The field keeps only the latest one for
                // onDestroy.
                createCameraPopWindow();
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_CONTACT, Page.ADD_CONTACT,
                                    ActionType.PHOTO);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_WX_VIDEO, Page.ADD_WX_VIDEO,
                                    ActionType.PHOTO);
                }
                break;

            //返回key
            case R.id.iv_back:
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_CONTACT, Page.ADD_CONTACT,
                                    ActionType.BACK);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_WX_VIDEO, Page.ADD_WX_VIDEO,
                                    ActionType.BACK);
                }
                // Edit mode leaves without prompting. A new entry goes through saveData, which
                // either clears the draft or asks whether to keep it.
                if (isEdit) {
                    finish();
                } else {
                    saveData();
                }
                break;
            //确认按钮
            case R.id.tv_confirm:
                addContactCommit();
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_CONTACT, Page.ADD_CONTACT,
                                    ActionType.CONFIRM_ADD);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_WX_VIDEO, Page.ADD_WX_VIDEO,
                                    ActionType.CONFIRM_ADD);
                }
                break;
            //对勾按钮
            case R.id.iv_add:
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_CONTACT, Page.ADD_CONTACT,
                                    ActionType.TICK);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    BuryePointUtils
                            .addGeneralBury(AddContactActivity.this, LearningType.QUICK_ADD_WX_VIDEO, Page.ADD_WX_VIDEO,
                                    ActionType.TICK);
                }
                addContactCommit();
                break;
            default:
                break;
        }
    }

    private void addContactCommit() {
        //确认并保存
        String nameStr = et_name.getText().toString();
        // A new entry is blocked by any existing entry of the same type and name. An edited entry
        // is checked again below with the overload that also takes its id.
        boolean nameFlag = DatabaseHelper.isNameExsit(typeIntent, nameStr);
        if (nameFlag&& homePageBean == null) {
            //弹出提示框
            showSameNameDialog(nameStr);
        } else {
            HomePageBean bean = new HomePageBean();
            if (homePageBean != null) {
                bean.setId(homePageBean.getId());
                // Copies the id so updateItem targets the same row. The old icon is copied so an
                // update keeps it unless a new bitmap replaces it.
                bean.setIcon(homePageBean.getIcon());
                if (DatabaseHelper.isNameExsit(typeIntent, nameStr, homePageBean.getId())) {
                    showSameNameDialog(nameStr);
                    return;
                }
            }
            if (bitmap != null) {
                // The avatar is scaled down before being turned into bytes, so the stored icon is
                // smaller than the picked image.
                Bitmap bit = ImageFactory.compressScale(bitmap);
                byte[] buff = ImageFactory.bitmapToBytes(bit);
                bean.setIcon(buff);
            }
            bean.setType(typeIntent);
            if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                bean.setName(et_name.getText().toString());
                bean.setNumber(et_phone.getText().toString());
            } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                bean.setName(et_name.getText().toString());
                // When editing without a fresh pick (isEdit true, isAddFromWechat false), the
                // stored number is kept. In every other case the account from MyApplication's
                // contact info becomes the number.
                bean.setNumber(isEdit && !isAddFromWechat ? homePageBean.getNumber()
                        : MyApplication.getsContactInfo().getContactAccount());
            } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_SCAN) {
                // Fixed types get a fixed name and a bundled icon, which replace any icon copied
                // from the edited bean or set from the bitmap.
                bean.setName("微信扫一扫");
                bean.setIcon(ImageFactory.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.wx_scan)));
            } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_QR) {
                bean.setName("微信收付款");
                bean.setIcon(ImageFactory.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.wx_qr)));
            } else if (typeIntent == DBConstant.TYPE_ONE_STEP_ALP_SCAN) {
                bean.setName("支付宝扫一扫");
                bean.setIcon(ImageFactory.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.alp_scan)));
            } else if (typeIntent == DBConstant.TYPE_ONE_STEP_ALP_QR) {
                bean.setName("支付宝付钱");
                bean.setIcon(ImageFactory.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.alp_qr)));
            }
            if(homePageBean != null) {
                DatabaseHelper.updateItem(bean);
            }else {
                DatabaseHelper.addItem(bean);
            }
            Intent intent = new Intent(this, QuickOperationMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
            // QuickOperationMainActivity and hands it this intent through onNewIntent, instead of
            // stacking a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // The shortcut is built from the same bean that was just written.
            ShortcutUtils.createShortCut(this, bean);
            if (SoftKeyboardUtils.isSoftShowing(this)) {
                SoftKeyboardUtils.hideSystemSoftKeyboard(this);
            }
            // Clears the draft for this type so the next new entry starts empty.
            if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                Utils.setAddContactData(this, "", "", "");
            } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                Utils.setAddWxVideoData(this, "", "");
            }
            finish();
        }
    }

    /**
     * 方法功能描述：保存数据
     * <p>
     */
    private void saveData() {
        // For WX_VIDEO the phone row is hidden but still read here. An empty phone field therefore
        // does not stop the draft check.
        String name_s = et_name.getText().toString();
        String phone_s = et_phone.getText().toString();
        // Nothing entered means the draft is cleared and the screen closes silently. Any name,
        // phone or avatar triggers the save prompt.
        if (bitmap == null && "".equals(name_s) && "".equals(phone_s)) {
            if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                Utils.setAddContactData(this, "", "", "");
            } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                Utils.setAddWxVideoData(this, "", "");
            }
            finish();
        } else {
            showBackDialog(name_s, phone_s);
        }
    }

    private void showBackDialog(String name_s, String phone_s) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                // Saving stores the compressed avatar as a Base64 string together with the typed
                // texts. initView later restores them for a new entry of the same type.
                String imgStr = "";
                if (bitmap != null) {
                    Bitmap bit = ImageFactory.compressScale(bitmap);
                    byte[] buff = ImageFactory.bitmapToBytes(bit);
                    imgStr = Base64.encodeToString(buff, Base64.DEFAULT);
                }
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    Utils.setAddContactData(AddContactActivity.this, imgStr, name_s, phone_s);
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    Utils.setAddWxVideoData(AddContactActivity.this, imgStr, name_s);
                }
                finish();
            }

            @Override
            public void onNegativeClick() {
                // Declining clears the stored draft, so the next new entry opens empty.
                if (typeIntent == DBConstant.TYPE_ONE_STEP_CALL) {
                    Utils.setAddContactData(AddContactActivity.this, "", "", "");
                } else if (typeIntent == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    Utils.setAddWxVideoData(AddContactActivity.this, "", "");
                }
                finish();
            }
        };

        CustomDialog customDialog = new CustomDialog(this, onBtnClickListener, getString(R.string.save),
                getString(R.string.no_save), "", getResources().getString(R.string.add_contact_close),
                false);
        customDialog.show();
        // The button colours are set after show().
        customDialog.setNegativeButtonTextColor(getResources().getColor(R.color.text_color));
        customDialog.setPositiveButtonTextColor(getResources().getColor(R.color.dialog_blue));
    }

    /**
     * Single-button notice with the name inserted into the same_name_dialog format string.
     * Acknowledging it refocuses the name field and opens the keyboard so the user can type a
     * different name.
     */
    private void showSameNameDialog(String name) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                et_name.requestFocus();
                SoftKeyboardUtils.showSoftKeyboard(AddContactActivity.this);
            }

            @Override
            public void onNegativeClick() {

            }
        };

        CustomDialog customDialog = new CustomDialog(this, onBtnClickListener, getString(R.string.notice_known),
                "", "", String.format(getResources().getString(R.string.same_name_dialog), name),
                false);
        customDialog.show();
        // Only the positive button is shown, so onNegativeClick is never used.
        customDialog.hideNegativeButton();
    }

    /**
     * 方法功能描述：创建拍照和相册弹窗
     *
     */
    private void createCameraPopWindow() {
        // Full-screen popup. Tapping its background dismisses it, and every way of closing it
        // restores a white status bar.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_take_picture, null);
        pop_Camera = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        pop_Camera.setOutsideTouchable(true);
        pop_Camera.setFocusable(true);
        pop_Camera.setAnimationStyle(R.style.showPopupAnimation);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_Camera.isShowing()) {
                    pop_Camera.dismiss();
                    StatusBarUtil.setColor(AddContactActivity.this, getResources().getColor(R.color.white), 0);
                }
            }
        });

        TextView tv_take_picture = (TextView) view.findViewById(R.id.tv_take_picture);
        TextView tv_choose_photo = (TextView) view.findViewById(R.id.tv_choose_photo);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CHOOSE_TYPE is set before the permission check. If the camera grant arrives
                // later, onCameraPermissionGranted opens the camera.
                CHOOSE_TYPE = "TAKE_PICTURE";
                if (checkPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION)) {
                    openCamera();
                }
                pop_Camera.dismiss();
                StatusBarUtil.setColor(AddContactActivity.this, getResources().getColor(R.color.white), 0);
            }
        });

        tv_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHOOSE_TYPE = "CHOOSE_PICTURE";
                takePictureFromAlum();
                pop_Camera.dismiss();
                StatusBarUtil.setColor(AddContactActivity.this, getResources().getColor(R.color.white), 0);
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHOOSE_TYPE = "";
                pop_Camera.dismiss();
                StatusBarUtil.setColor(AddContactActivity.this, getResources().getColor(R.color.white), 0);
            }
        });
        // The status bar colour is changed 10 ms after the popup is shown rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setColor(AddContactActivity.this,
                        getResources().getColor(R.color.transparent2), 0);
            }
        }, 10);
        pop_Camera.showAtLocation(view, Gravity.TOP, 0, 0);

    }

    /**
     * 方法功能描述：相册选取图片
     *
     */
    private void takePictureFromAlum() {
        // The popup is dismissed here as well so this method is also correct when called without
        // the popup. The pick result returns under CHOOSE_PHOTO.
        if (pop_Camera != null && pop_Camera.isShowing()) {
            pop_Camera.dismiss();
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);// 打开相册
    }

    //启动相机
    private void openCamera() {
        if (pop_Camera != null && pop_Camera.isShowing()) {
            pop_Camera.dismiss();
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        }
        // The file goes into the app's external cache with a name like yyyy_MM_dd_HH_mm_ss.jpg, so
        // two captures within the same second share one file.
        String sdPath = getExternalCacheDir().getPath();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = sdf.format(new Date());
        String photoName = time + ".jpg";
        String picPath = sdPath + "/" + photoName;
        tempFile = new File(picPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider
                    .getUriForFile(this, "com.huawei.intelligentwizard.fileprovider", tempFile);
        } else {
            imageUri = Uri.fromFile(tempFile);
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);// 启动相机
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 传入存放的文件名
        startActivityForResult(intent, TAKE_PHOTO);// 打开相机
    }

    //对拍照的图片进行裁剪
    private void cropPicture() {
        Intent intent = new Intent();
        // Targets one specific crop activity. If it does not resolve on the device, nothing starts
        // and no avatar is set from this capture or pick.
        intent.setClassName("com.android.gallery3d",
                "com.huawei.gallery.app.CropImageActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(imageUri, "image/*");
        // Asks for a square 200x200 crop, written to the EXTRA_OUTPUT URI and not returned inside
        // the result intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // 是否将数据保留在Bitmap中返回
        intent.putExtra("return-data", false);
        if ("CHOOSE_PICTURE".equals(CHOOSE_TYPE)) {
            // 相册中的原图不能被覆盖：裁剪结果写到缓存目录中的新文件
            tempFile = new File(getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            // Grant flags on the intent cover only its data URI, the source image. The output URI
            // is passed in an extra, so write access to it is granted to the crop package
            // separately.
            imageUri = FileProvider.getUriForFile(this, "com.huawei.intelligentwizard.fileprovider", tempFile);
            grantUriPermission("com.android.gallery3d", imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // On the camera path imageUri is still the capture file, so the crop overwrites the photo
        // that was just taken.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ComponentName comp = intent.resolveActivity(getPackageManager());
        if (comp != null) {
            startActivityForResult(intent, CROP_PHOTO);
        }
    }

    //更改头像的尺寸
    private void setPhotoLayout() {
        // Makes the avatar view a square whose side is the add_contact_photo_width dimension.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_head_photo.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.add_contact_photo_width);
        params.width = getResources().getDimensionPixelSize(R.dimen.add_contact_photo_width);
        iv_head_photo.setLayoutParams(params);
    }

    //从Uri加载头像，没有头像时显示默认头像
    private void setObtainAvatar(String img) {
        // img is a URI string opened through the ContentResolver, and the decoded image is scaled
        // to 200x200. If the stream cannot be opened, bitmap keeps its previous value.
        if (img != null && !"".equals(img)) {
            InputStream fis = null;
            try {
                Uri uri = Uri.parse(img);
                fis = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(fis);
                bitmap = ImageFactory.zoomImg(bitmap, 200, 200);
            } catch (FileNotFoundException e) {
                LogUtils.e(e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogUtils.e(e.toString());
                    }
                }
            }
        }

        // The layout is sized in every case, so the default avatar gets the same square as a
        // custom one.
        setPhotoLayout();
        if (bitmap != null) {
            Glide.with(this)
                    .load(bitmap)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_head_photo);
        } else {
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_avatar);// 默认头像
            Glide.with(this)
                    .load(bit)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_head_photo);
        }
    }

    @Override
    public void onReadContactsPermissionGranted(boolean isGranted) {
        // Performs the same navigation as the contact-list click when its permission check passed
        // directly.
        if (isGranted) {
            Intent intent = new Intent(AddContactActivity.this, ContactListActivity.class);
            intent.putExtra("homePageBean", homePageBean);
            startActivityForResult(intent, REQUEST_CODE_READ_CONTACTS);
            finish();
        } else {
            ToastUtils.showShort(getString(R.string.permission_must_contacts));
        }

    }

    @Override
    public void onCameraPermissionGranted(boolean isGranted) {
        if (isGranted) {
            // CHOOSE_TYPE was already set when the take-picture option was tapped.
            openCamera();
        } else {
            ToastUtils.showShort(getString(R.string.permission_must_camera));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the contact picker result. Any other request code falls through to the switch
        // below.
        if (requestCode == REQUEST_CODE_READ_CONTACTS && resultCode == RESULT_CODE_READ_CONTACTS && data != null) {
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phone");
            String imgResult = data.getStringExtra("img");
            setObtainAvatar(imgResult);
            // Keeps only the characters et_phone's key listener accepts. For example, "+1 (555)
            // 010-0199" becomes "1555010-0199".
            String allowedChars = "1234567890-";
            StringBuffer stringBuffer = new StringBuffer(1024);
            if(phone != null && !"".equals(phone)) {
                int count = phone.length();
                for(int i = 0;i < count;i ++) {
                    String str = String.valueOf(phone.charAt(i));
                    if(allowedChars.contains(str) && str.length() < 128) {
                        stringBuffer.append(str);
                    }else {
                        stringBuffer.append("");
                    }
                }
            }
            et_name.setText(name);
            et_name.requestFocus();
            et_phone.setText(stringBuffer);
            // Places the cursor at the end of the picked name.
            et_name.setSelection(et_name.getText().length());
        }

        // Runs for every result. The contact picker's request code matches none of these cases, so
        // only the block above handles it.
        switch (requestCode) {
            //拍照后进行裁剪
            case TAKE_PHOTO:
                // A cancelled capture leaves the avatar unchanged.
                if (resultCode == RESULT_OK) {
                    cropPicture();
                }
                break;
            //获取裁剪过的图片
            case CROP_PHOTO:
                if (resultCode == RESULT_OK && imageUri != null) {
                    InputStream is = null;
                    try {
                        // Reads the crop output through imageUri, replaces bitmap and then deletes
                        // tempFile. On the camera path tempFile is the capture file that the crop
                        // overwrote.
                        setPhotoLayout();
                        is = getContentResolver().openInputStream(imageUri);
                        bitmap = BitmapFactory.decodeStream(is);
                        Glide.with(this)
                                .load(bitmap)
                                .apply(RequestOptions.circleCropTransform())
                                .into(iv_head_photo);
                        if (SoftKeyboardUtils.isSoftShowing(this)) {
                            SoftKeyboardUtils.hideSoftKeyboard(this);
                        }
                        if (tempFile != null && tempFile.isFile() && tempFile.exists()) {
                            if (tempFile.delete()) {
                                LogUtils.d("tempFile.delete success");
                            }
                        }
                    } catch (FileNotFoundException e) {
                        LogUtils.e(e.toString());
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                LogUtils.e(e.toString());
                            }
                        }
                    }
                }
                break;
            case CHOOSE_PHOTO:
                //相册选择照片后进行裁剪
                if (resultCode == RESULT_OK) {
                    // Only a pick started from the album option replaces imageUri with the picked
                    // image. cropPicture then writes the crop to a new cache file.
                    if (data != null && "CHOOSE_PICTURE".equals(CHOOSE_TYPE)) {
                        Uri uri = data.getData();
                        imageUri = uri;
                    }
                    cropPicture();
                }
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup before this activity's window goes away avoids a leaked window. The
        // bitmap is recycled because nothing uses it after destruction.
        if (pop_Camera != null) {
            pop_Camera.dismiss();
            pop_Camera = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same edit-or-draft branch as the iv_back button but records no
        // bury event. The key is then still passed to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isEdit) {
                finish();
            } else {
                saveData();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

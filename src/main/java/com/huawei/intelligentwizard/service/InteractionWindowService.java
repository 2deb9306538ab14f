/*
 * Drives the guided-learning overlays. AccessibilityManager reports each detected screen through
 * eventListener. The service answers by dismissing the current overlay and, when the active
 * LearningType matches the screen, building a new IPageView for it with a description image, audio
 * clips, a step counter and a bury-point callback. A single pageView, together with curPage and
 * curNode, is the shared state that both onSwitchPage overloads and destroyPageView read and
 * reset, so one overlay is on screen at a time. Listeners are registered in onCreate and
 * serviceInit, and the learning type comes from the bind Intent or setLearningType. Flags such as
 * isLastContact and confirmedContactAdd carry a choice from one screen to a later one.
 */
package com.huawei.intelligentwizard.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.AccessibilityManager;
import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.view.AbstractPageView;
import com.huawei.intelligentwizard.view.ArrowInputPage;
import com.huawei.intelligentwizard.view.CTPhoneContactAddFinishPage;
import com.huawei.intelligentwizard.view.CTPhoneContactAddToScreenPage;
import com.huawei.intelligentwizard.view.CTPhoneContactConfirmSelectPage;
import com.huawei.intelligentwizard.view.CTPhoneContactDetailPage;
import com.huawei.intelligentwizard.view.CTPhoneContactListPage;
import com.huawei.intelligentwizard.view.CTPhoneContactMoreFuncPage;
import com.huawei.intelligentwizard.view.CTPhoneContactSelectShortcutPage;
import com.huawei.intelligentwizard.view.CommonUseGuidePage;
import com.huawei.intelligentwizard.view.CommonUseNoticePage;
import com.huawei.intelligentwizard.view.DDAddressInputPageHighLight;
import com.huawei.intelligentwizard.view.DDAliPaySuccessPageHighLight;
import com.huawei.intelligentwizard.view.DDCallConfirmPage;
import com.huawei.intelligentwizard.view.DDCallDriverPageHighLight;
import com.huawei.intelligentwizard.view.DDCallPageHighLight;
import com.huawei.intelligentwizard.view.DDCancelOrderPage;
import com.huawei.intelligentwizard.view.DDConfirmStartAddressPageHighLight;
import com.huawei.intelligentwizard.view.DDGoPayPage;
import com.huawei.intelligentwizard.view.DDInputAddressPageHighLight;
import com.huawei.intelligentwizard.view.DDNoticeWithoutButtonPage;
import com.huawei.intelligentwizard.view.DDSelectExpressSubTypePageHighLight;
import com.huawei.intelligentwizard.view.DDSelectPayMethodPageHighLight;
import com.huawei.intelligentwizard.view.DDSelectTaxiOrExpressPageHighLight;
import com.huawei.intelligentwizard.view.DDSetLocationDialogPage;
import com.huawei.intelligentwizard.view.DDSettingLocationPage;
import com.huawei.intelligentwizard.view.DDSystemLocationSettingsBackPage;
import com.huawei.intelligentwizard.view.DDSystemLocationSettingsPageHighLight;
import com.huawei.intelligentwizard.view.DDWXPayConfirm;
import com.huawei.intelligentwizard.view.FullScreenTransparentPage;
import com.huawei.intelligentwizard.view.IPageView;
import com.huawei.intelligentwizard.view.LanscapeNoticePage;
import com.huawei.intelligentwizard.view.ListSelectPage;
import com.huawei.intelligentwizard.view.WXContactInfoPage;
import com.huawei.intelligentwizard.view.WXContactListPage;
import com.huawei.intelligentwizard.view.WXConversationMoreNormalPage;
import com.huawei.intelligentwizard.view.WXConversationMorePressPicPage;
import com.huawei.intelligentwizard.view.WXConversationMorePressRedPacketPage;
import com.huawei.intelligentwizard.view.WXFoundPageHighLight;
import com.huawei.intelligentwizard.view.WXFriendCircleInputPage;
import com.huawei.intelligentwizard.view.WXFriendCirclePage;
import com.huawei.intelligentwizard.view.WXFriendCircleSelectSharePage;
import com.huawei.intelligentwizard.view.WXInputFriendWXIDPageHighLight;
import com.huawei.intelligentwizard.view.WXInputRedPacketMoneyPage;
import com.huawei.intelligentwizard.view.WXLauncherFoundPage;
import com.huawei.intelligentwizard.view.WXLauncherMorePage;
import com.huawei.intelligentwizard.view.WXLauncherMorePageHighLight;
import com.huawei.intelligentwizard.view.WXLauncherPage;
import com.huawei.intelligentwizard.view.WXLongPressToSendVoicePageHighLight;
import com.huawei.intelligentwizard.view.WXScanToPayPage;
import com.huawei.intelligentwizard.view.WXSelectContactPage;
import com.huawei.intelligentwizard.view.WXSwitchToSendVoicePage;
import com.huawei.intelligentwizard.view.WXSystemAlbumSelectPicPage;
import com.huawei.intelligentwizard.view.WXSystemAlbumSendPicPageHighLight;
import com.huawei.intelligentwizard.view.WXVideoChatPage;
import com.huawei.intelligentwizard.view.WXVideoOrVoiceChoosePage;

import java.util.ArrayList;
import java.util.List;

/**
 * The two listener objects below are instance field initializers, so they already exist when
 * onCreate passes them to AccessibilityManager.init; moving their creation into a method called
 * after onCreate would register nulls.
 */
public class InteractionWindowService extends Service {

    /**
     * Returned from onBind; a client in the same process casts it to MyBinder and calls
     * getMyService to reach this object and call serviceInit or setLearningType directly.
     */
    private MyBinder serviceBinder = new MyBinder();
    /**
     * The one overlay owned by the service, or null. Every path that builds a new overlay first
     * dismisses the old one, either through destroyPageView or directly in onSwitchPage(Page,
     * List), so overlays are not stacked and no other reference should be relied on to stay shown.
     */
    IPageView pageView;
    /**
     * The last page the listener acted on. destroyPageView resets it to WX_UNKNOWN_PAGE, so the
     * next event for any page, including the one just closed, counts as a change. The two-argument
     * onSwitchPage also compares against it to decide between an in-place refresh and a rebuild.
     */
    Page curPage;
    /**
     * The first non-null node of the last node list that caused a switch. Together with curPage it
     * detects a repeat event that only needs resetNode, and the contact-add finish page is
     * anchored on it.
     */
    AccessibilityNodeInfo curNode;
    /**
     * True once a WX contact list overlay has been shown. A later WX_LAUNCHER event then rebuilds
     * the contact list guide from contactNodeList instead of the launcher guide.
     * WX_ACTION_LAUNCHER and the chat, album and red packet pages clear it, and setLastContact
     * lets other code set it.
     */
    private boolean isLastContact = false;
    /**
     * Nodes saved from the last WX_ACTION_CONTACT event. The list is handed to WXContactListPage
     * and reused when WX_LAUNCHER arrives with isLastContact set. Its reference is replaced or
     * cleared on each new WX_ACTION_CONTACT event.
     */
    private List<AccessibilityNodeInfo> contactNodeList = new ArrayList<>();
    /**
     * Set when the contact shortcut flow reaches a confirming step: a tap on the target of
     * CT_ACTION_CALL or CT_ADD_TO_SCREEN, or the node-less CT_ACTION_FINISH_AFTER_CALL and
     * CT_FINISH_TOAST events. The next CT_CONTACT_DETAIL consumes it and shows the finish page
     * instead of step 2. initializeStatus and CT_ADD_TO_SCREEN clear it.
     */
    private boolean confirmedContactAdd = false;
    /**
     * Step counters passed to setPageNumber. As fields they keep their last values between events.
     * Each branch that shows a step number assigns both just before its builder chain; for
     * example, DD_CALL sets 9 and 13 for step 9 of 13.
     */
    private int currentPageNum = 0;
    private int totalPageNum = 0;
    /**
     * Static handle to the live service. It is set in onCreate and cleared in onDestroy, so
     * getInstance returns null before the service is created and after it is destroyed.
     */
    private static InteractionWindowService instance;

    /**
     * Lets code without a binding reach the service; callers have to handle the null returned when
     * the service is not alive.
     */
    public static InteractionWindowService getInstance() {
        return instance;
    }

    /**
     * Private so that, within this class, the static handle changes only in onCreate and
     * onDestroy.
     */
    private static void setInstance(InteractionWindowService instance) {
        InteractionWindowService.instance = instance;
    }

    /**
     * Lets other code steer the WX_LAUNCHER branch: true makes the next WX_LAUNCHER event show the
     * contact list guide at step 2, false shows the launcher guide at step 1.
     */
    public void setLastContact(boolean lastContact) {
        isLastContact = lastContact;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The bind Intent carries the learning type in the "field_learing_type" extra. It is
        // stored on AccessibilityManager before the binder is returned, so the page handlers see
        // the type when the first event arrives. A missing extra yields null, and null is stored
        // as is.
        LearningType type = (LearningType) intent.getSerializableExtra("field_learing_type");
        AccessibilityManager.getInstance(this).setCurrentLearningType(type);
        // Each bind starts with the contact shortcut confirmation cleared, so a finish page left
        // over from an earlier lesson is not shown.
        initializeStatus();
        return serviceBinder;
    }

    /**
     * Closes the overlay if it is still showing, then, in both branches, drops the reference and
     * resets curPage to WX_UNKNOWN_PAGE. The reset matters because the one-argument onSwitchPage
     * ignores a page equal to curPage; without it, a repeated Back or Home event after a dismiss
     * would be dropped. With no overlay, the call only resets the two fields.
     */
    private void destroyPageView() {
        // isDismiss prevents a second dismiss of an overlay that has already closed itself, for
        // example one built with setDismissWhenAudioPlayCompleted.
        if (pageView != null && !pageView.isDismiss()) {
            pageView.dismiss();
            pageView = null;
            curPage = Page.WX_UNKNOWN_PAGE;
        } else {
            pageView = null;
            curPage = Page.WX_UNKNOWN_PAGE;
        }
    }

    /**
     * Ends the current lesson and returns to the app. The overlay is removed first, then
     * HandlerFactory.endLearning runs, then MainActivity starts with extras that mark the stop and
     * carry the learning type read from HandlerFactory after endLearning. The DD call-confirm page
     * calls it when the user declines.
     */
    public void goBackMainActivity() {
        destroyPageView();
        HandlerFactory.endLearning();
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra("field_intent_from", "field_intent_learn_stop");
        it.putExtra("field_learing_type", HandlerFactory.getLearningType());
        // A Service has no activity task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from a service context; without it, startActivity throws.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the listeners are registered, so getInstance is already non-null when
        // AccessibilityManager starts delivering events.
        setInstance(this);
        contactNodeList.addAll(new ArrayList<AccessibilityNodeInfo>());
        // Hands both listeners to the AccessibilityManager singleton; from here on, page events
        // reach eventListener. onDestroy undoes this with unInit.
        AccessibilityManager.getInstance(this).init(stateChangeListener, eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are released before the overlay is dismissed, and the static handle is
        // cleared last, so getInstance keeps returning this object until teardown is finished.
        AccessibilityManager.getInstance(this).unInit();
        if (pageView != null && !pageView.isDismiss()) {
            pageView.dismiss();
            pageView = null;
        }
        setInstance(null);
    }

    /**
     * A local binder: it returns the service object itself, which only works for clients in the
     * same process.
     */
    class MyBinder extends Binder {
        public InteractionWindowService getMyService() {
            return InteractionWindowService.this;
        }
    }

    /**
     * Re-registers the listeners and clears the contact flag. Unlike onBind it leaves the learning
     * type alone, so a caller that needs a different type also calls setLearningType.
     */
    public void serviceInit() {
        LogUtils.v("Do service init, init window manager.");
        AccessibilityManager.getInstance(this).init(stateChangeListener, eventListener);
        initializeStatus();
    }

    /**
     * Changes the type mid-session. Both onSwitchPage overloads read the type from
     * AccessibilityManager on every call, so the next event already uses the new value.
     */
    public void setLearningType(LearningType type) {
        AccessibilityManager.getInstance(InteractionWindowService.this).setCurrentLearningType(type);
    }

    /**
     * Resets only the contact shortcut confirmation; isLastContact, contactNodeList and the page
     * counters keep their values across a new bind or serviceInit.
     */
    private void initializeStatus() {
        confirmedContactAdd = false;
    }

    /**
     * Both callbacks are empty, so connecting or disconnecting the accessibility service leaves
     * the overlay, curPage and the flags unchanged.
     */
    private WizardAccessibilityService.IAccessibilityServiceStateChangeListener stateChangeListener =
            new WizardAccessibilityService.IAccessibilityServiceStateChangeListener() {

                @Override
                public void onServiceConnected() {
                }

                @Override
                public void onServiceDisconnected() {
                }
            };

    /**
     * Receives page detections from AccessibilityManager. The one-argument onSwitchPage handles
     * events that carry no nodes, such as system keys, the return to the app and node-less guides.
     * The two-argument one handles pages found with a node list and builds most overlays. Both
     * work on the service fields pageView, curPage, curNode and the flow flags.
     */
    private WizardAccessibilityService.IAccessibilityEventListener eventListener =
            new WizardAccessibilityService.IAccessibilityEventListener() {

                // The last node list given to onSwitchPage(Page, List). It is stored even when
                // learning has finished or the list is empty, and getCuurrentNode hands it back.
                private List<AccessibilityNodeInfo> currentNodeList;

                @Override
                public void dismissPage() {
                    // Overlay listeners below call this too, so every close goes through
                    // destroyPageView and also resets curPage.
                    destroyPageView();
                }

                @Override
                public Page getCurrentPage() {
                    // Returns curPage, which may be WX_UNKNOWN_PAGE right after an overlay was
                    // closed rather than the page last seen on screen.
                    return curPage;
                }

                @Override
                public List<AccessibilityNodeInfo> getCuurrentNode() {
                    return currentNodeList;
                }

                // Handles page changes without nodes. Nothing happens when page equals curPage.
                // Branches that call destroyPageView end with curPage at WX_UNKNOWN_PAGE rather
                // than at page. For example, after SYS_ACTION_BACK a second SYS_ACTION_BACK is
                // handled again, while a second CT_ACTION_CONFIRM, which leaves curPage at
                // CT_ACTION_CONFIRM, is ignored.
                @Override
                public void onSwitchPage(Page page) {
                    // Read on every event, so a setLearningType call between events takes effect
                    // at once.
                    LearningType type =
                            AccessibilityManager
                                    .getInstance(InteractionWindowService.this)
                                    .getCurrentLearningType();
                    // curPage is assigned before the switch, so even an unhandled page, or one
                    // whose learning type does not match, becomes current and blocks an identical
                    // follow-up event.
                    if (page != curPage) {
                        curPage = page;
                        switch (page) {
                            // Going to the launcher, Home and Menu close the overlay and also end
                            // the lesson. Back and the return to the app main page only close the
                            // overlay, so the lesson can continue on the next detected page.
                            case SYS_UI_LAUNCHER:
                                LogUtils.e("返回华为桌面");
                                destroyPageView();
                                AccessibilityManager.getInstance(InteractionWindowService.this).endLearning();
                                break;
                            case SELF_MAIN_PAGE:
                                LogUtils.e("回到APP主页");
                                destroyPageView();
                                break;
                            case SYS_ACTION_BACK:
                                LogUtils.e("系统按键-Back");
                                destroyPageView();
                                break;
                            case SYS_ACTION_HOME:
                                LogUtils.e("系统按键-Home");
                                destroyPageView();
                                AccessibilityManager.getInstance(InteractionWindowService.this).endLearning();
                                break;
                            case SYS_ACTION_MENU:
                                LogUtils.e("系统按键-Menu");
                                destroyPageView();
                                AccessibilityManager.getInstance(InteractionWindowService.this).endLearning();
                                break;
                            // Only logged: curPage becomes CT_ACTION_CONFIRM and the current
                            // overlay stays as it is.
                            case CT_ACTION_CONFIRM:
                                LogUtils.e("选择联系人快捷方式-点击了“确定”");
                                break;
                            case WX_FRIEND_CIRCLE_CAPTURE:
                                LogUtils.e("朋友圈-拍摄");
                                // The bury callback is told the target was reached before the
                                // overlay closes; the friends circle capture overlay built in the
                                // other overload is what this closes.
                                BuryPointCallbackUtil.getInstance().onBuryDestCB();
                                destroyPageView();
                                break;
                            case WX_GUIDE_INPUT_FRIEND_ID:
                                LogUtils.e("无目标引导 输入微信号");
                                // Only the add-friend flow gets this arrow overlay; for other
                                // types the event just updates curPage. destroyPageView runs
                                // before creation and leaves curPage at WX_UNKNOWN_PAGE, so a
                                // repeat of this event builds the overlay again.
                                if (type.equals(LearningType.TYPE_WX_ADD_FRIEND)) {
                                    destroyPageView();
                                    // This page uses a direct chained setter style rather than an
                                    // inner Builder: setters return the page, and create() yields
                                    // the IPageView to show.
                                    pageView = new ArrowInputPage(InteractionWindowService.this).
                                            setAudioRes("wx_add_frend_5.aac").
                                            setDestAnim(R.drawable.anim_arrow_input, R.mipmap.arrow_input_1).
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_GUIDE_SEARCH_FRIENT_ID:
                                // Tapping the search result closes the arrow overlay; the
                                // add-friend guide continues when the next page with nodes is
                                // detected.
                                LogUtils.e("无目标引导 点击搜索结果");
                                destroyPageView();
                                break;
                            case WX_GUIDE_PUBLISH_PIC:
                                LogUtils.e("朋友圈 发表");
                                // Friends circle only. The location is the full screen width and
                                // height from ScreenUtils, for example {1080, 2340} on a 1080 by
                                // 2340 display.
                                if (type.equals(LearningType.TYPE_WX_FRIENDS_CIRCLE)) {
                                    destroyPageView();
                                    pageView = new WXFriendCircleInputPage(InteractionWindowService.this).
                                            setAudioRes("wx_send_friend_circle_7.aac").
                                            setLocation(new int[]{ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()}).
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_GUIDE_ADD_FRIEND_SEND_REQUEST:
                                // Add-friend only. The location is the full width and half the
                                // height, for example {1080, 1170} on a 1080 by 2340 display. The
                                // two-argument overload has its own node-based overlay for
                                // WX_ADD_FRIEND_SEND_REQUEST.
                                if (type.equals(LearningType.TYPE_WX_ADD_FRIEND)) {
                                    LogUtils.e("添加好友 发送");
                                    destroyPageView();
                                    pageView = new CommonUseGuidePage(InteractionWindowService.this).
                                            setAudioRes("wx_add_frend_8.aac").
                                            setLocation(new int[]{ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() / 2}).
                                            create();
                                    pageView.show();
                                }
                                break;
                            case DD_LOCATION_SETTING:
                                LogUtils.e("去设置位置服务");
                                // Gated on the two DD learning types. The early break leaves
                                // curPage at DD_LOCATION_SETTING with no overlay. The same check
                                // guards every DD branch in both overloads.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    break;
                                }
                                destroyPageView();
                                // The event carries no node, so DDSettingLocationPage gets null.
                                // Its inner Builder is created from that page instance, and
                                // build().create() returns the finished view.
                                pageView = new DDSettingLocationPage(InteractionWindowService.this, null).
                                        new Builder().
                                                setDashLine(R.mipmap.arrow_oblique_down_to_right).
                                                setAudioRes("didi_express_2.aac").
                                                setDesc(R.mipmap.ic_desc_click_setting).
                                                setBack(R.mipmap.ic_new_page_back).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_CANCEL_ORDER_WHOLE:
                                LogUtils.e("取消订单");
                                // The whole-order cancel guide is shown for both DD types without
                                // a step number.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    break;
                                }
                                destroyPageView();
                                pageView = new DDCancelOrderPage(InteractionWindowService.this).
                                        setDesc(R.mipmap.ic_desc_cancel_order_whole).
                                        setAudioRes("didi_cancel_1.aac").
                                        create();
                                pageView.show();
                                break;
                            // The full-screen transparent page and the landscape notice are built
                            // for every learning type; neither branch checks the type.
                            case GLOBAL_FULLSCREEN_TRANSPARENT_PAGE:
                                destroyPageView();
                                pageView = new FullScreenTransparentPage(InteractionWindowService.this).create();
                                pageView.show();
                                break;
                            case LANDSCAPE_NOTICE_PAGE:
                                destroyPageView();
                                pageView = new LanscapeNoticePage(InteractionWindowService.this).setDescRes(R.mipmap.ic_landscape_notice).setBackRes(R.mipmap.ic_landscape_back).create();
                                pageView.show();
                                break;
                            // Search focus and voice search on the contact list close the overlay
                            // without ending the lesson; curPage ends at WX_UNKNOWN_PAGE.
                            case CT_CONTACTS_LIST_SEARCH:
                                LogUtils.e("联系人搜索聚焦");
                                destroyPageView();
                                break;
                            case CT_CONTACTS_VOICE_SEARCH:
                                LogUtils.e("联系人语音搜索");
                                destroyPageView();
                                break;
                            // Both events mean the shortcut was added, so the flag is set before
                            // the overlay closes, and the next CT_CONTACT_DETAIL shows the finish
                            // page. The log texts tie the two events to different system versions.
                            case CT_ACTION_FINISH_AFTER_CALL:
                                LogUtils.e("选择联系人快捷方式-点击了“打电话”-直接就完成了EMUI9.0.1");
                                confirmedContactAdd = true;
                                destroyPageView();
                                break;
                            case CT_FINISH_TOAST:
                                LogUtils.e("EMUI3.1添加到桌面后的提示");
                                confirmedContactAdd = true;
                                destroyPageView();
                                break;
                            // Pages not listed here only update curPage.
                            default:
                                break;
                        }
                    }
                }

                // Main dispatcher for detected pages. It records the node list, stops if learning
                // has finished, and picks the first non-null node as the anchor. It then either
                // refreshes the visible overlay in place or replaces it with one chosen by page
                // and learning type. Branches that end with break reach the node bounds log at the
                // end; branches that return, including many type mismatches, skip it.
                @Override
                public void onSwitchPage(Page page, List<AccessibilityNodeInfo> nodes) {
                    // Stored before the finish check, so getCuurrentNode reflects the latest event
                    // even when no overlay follows.
                    currentNodeList = nodes;
                    // After the lesson has finished, no overlay is built for any page, and curPage
                    // and curNode keep their previous values.
                    if (AccessibilityManager.getInstance(InteractionWindowService.this).isLearningFinish()) {
                        LogUtils.e("learning finish,do not show any page.");
                        return;
                    }
                    // An empty list skips straight to the debug log in the final else branch.
                    if (!ObjectUtils.isEmpty(nodes)) {
                        AccessibilityNodeInfo usefulNodeInfo = null;
                        // The first non-null entry becomes the anchor for most overlays; the other
                        // entries stay reachable through nodes. Example: [null, b, c] anchors on
                        // b.
                        for (AccessibilityNodeInfo nodeInfo : nodes) {
                            if (nodeInfo != null) {
                                usefulNodeInfo = nodeInfo;
                                break;
                            }
                        }
                        // A list of only nulls gives nothing to anchor on, so the state is left
                        // unchanged.
                        if (usefulNodeInfo == null) {
                            LogUtils.e("未聚焦到任何节点.");
                            return;
                        }
                        // If current page is showing and node focused are not changed, just update with new node info.
                        if (page.equals(curPage)
                                && usefulNodeInfo.equals(curNode)
                                && (pageView != null && !pageView.isDismiss())
                                && !curPage.equals(Page.DD_START_ADDRESS_IS_OK)) {
                            LogUtils.e("page not dismiss，refresh node info");
                            pageView.resetNode(usefulNodeInfo);
                            return;
                        }
                        // From here the event counts as a switch. curPage and curNode are updated
                        // before any type check, so even a branch that returns without an overlay
                        // makes this page current.
                        curPage = page;
                        curNode = usefulNodeInfo;
                        // The old overlay is dismissed directly instead of through
                        // destroyPageView, because destroyPageView would reset the curPage that
                        // was just set to WX_UNKNOWN_PAGE.
                        if (pageView != null && !pageView.isDismiss()) {
                            pageView.dismiss();
                            pageView = null;
                        }
                        AccessibilityManager.addNodes(nodes);
                        // The type is read after addNodes and drives every branch below; an
                        // unmatched type returns or breaks with no overlay.
                        LearningType type =
                                AccessibilityManager
                                        .getInstance(InteractionWindowService.this)
                                        .getCurrentLearningType();
                        switch (page) {
                            // Step 1 of the WX contact flows. The type picks the description
                            // image, two audio clips and the total: video and voice have 5 steps,
                            // pic and red packet have 6. Other types return with no overlay.
                            // isLastContact is cleared, so a later WX_LAUNCHER shows this launcher
                            // guide again rather than the contact list.
                            case WX_ACTION_LAUNCHER: {
                                LogUtils.e("微信主界面 点击微信tab后" + "\nTAG---type=" + type + "-----page=" + page);
                                isLastContact = false;
                                int resDes = R.mipmap.ic_new_desc_contact;
                                String audioUri = null;
                                String audioUri2 = null;
                                // Example: for TYPE_WX_SEND_PIC this chain falls to the second
                                // branch, giving ic_desc_pic_contact, clips 1 and 2 of the pic
                                // set, and "1 of 6".
                                if (type.equals(LearningType.TYPE_WX_VIDEO)) {
                                    resDes = R.mipmap.ic_new_desc_contact;
                                    audioUri = "wx_video_1.aac";
                                    audioUri2 = "wx_video_2.aac";
                                    currentPageNum = 1;
                                    totalPageNum = 5;
                                } else if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                    resDes = R.mipmap.ic_desc_pic_contact;
                                    audioUri = "wx_send_pic_1.aac";
                                    audioUri2 = "wx_send_pic_2.aac";
                                    currentPageNum = 1;
                                    totalPageNum = 6;
                                } else if (type.equals(LearningType.TYPE_WX_SEND_VOICE)) {
                                    resDes = R.mipmap.ic_desc_voice_contact;
                                    audioUri = "wx_send_voice_1.aac";
                                    audioUri2 = "wx_send_voice_2.aac";
                                    currentPageNum = 1;
                                    totalPageNum = 5;
                                } else if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                    resDes = R.mipmap.ic_desc_red_packet;
                                    audioUri = "wx_red_packet_1.aac";
                                    audioUri2 = "wx_red_packet_2.aac";
                                    currentPageNum = 1;
                                    totalPageNum = 6;
                                } else {
                                    return;
                                }
                                // This launcher guide plays two audio clips. The chain ends with
                                // build().create(), and show() comes last, which is the usual
                                // order for builder-based overlays here.
                                pageView = (new WXLauncherPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                        setBack(R.mipmap.ic_new_page_back).
                                        setDesc(resDes).
                                        setDest(R.drawable.circle_inner_vector).
                                        setAudioRes(audioUri).
                                        setAudioRes2(audioUri2).
                                        setDashLine(R.mipmap.arrow_vertical_down).
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                        build().
                                        create();
                                pageView.show();
                                break;
                            }
                            case WX_ACTION_FOUND:
                                LogUtils.e("微信发现界面" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 2 of 5 for the friends circle flow. Other types break with
                                // no overlay but still reach the node log.
                                if (LearningType.TYPE_WX_FRIENDS_CIRCLE.equals(type)) {
                                    currentPageNum = 2;
                                    totalPageNum = 5;
                                    pageView = (new WXFoundPageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_friend_circle).
                                            setAudioRes("wx_send_friend_circle_3.aac").
                                            setDashLine(R.mipmap.arrow_vertical_up).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    if (pageView instanceof WXFoundPageHighLight) {
                                        WXFoundPageHighLight wxFoundPageHighLight = (WXFoundPageHighLight) pageView;
                                        // The back action asks
                                        // AccessibilityManager.replyPageAndNode for
                                        // WX_LAUNCHER_FOUND with the "发现" text. That is the page
                                        // this flow shows as step 1, so the action leads back a
                                        // step rather than only closing the overlay.
                                        wxFoundPageHighLight.setListener(new WXFoundPageHighLight.BackActionListener() {

                                            @Override
                                            public void onBackAction() {
                                                AccessibilityManager.getInstance(InteractionWindowService.this).replyPageAndNode(new String[]{"发现"},
                                                        Page.WX_LAUNCHER_FOUND);
                                            }
                                        });
                                    }
                                    pageView.show();
                                }
                                break;
                            case WX_ACTION_CONTACT: {
                                LogUtils.e("点击进入通讯录界面" + "\nTAG---type=" + type + "-----page=" + page);
                                // contactNodeList is emptied or recreated before the size check. A
                                // list of fewer than three nodes therefore leaves it empty, and a
                                // later WX_LAUNCHER with isLastContact already set would pass that
                                // empty list.
                                if (ObjectUtils.isEmpty(contactNodeList)) {
                                    contactNodeList = new ArrayList<>();
                                } else {
                                    contactNodeList.clear();
                                }
                                // The contact list overlay needs at least three nodes. Shorter
                                // lists return with no overlay, though curPage and curNode have
                                // already been updated.
                                if (nodes.size() < 3) {
                                    LogUtils.e("通讯录需要三个节点支撑." + "\nTAG---type=" + type + "-----page=" + page);
                                    return;
                                }
                                // This copy is what WX_LAUNCHER reuses when the user comes back to
                                // the list.
                                contactNodeList.addAll(nodes);
                                String audioUri = null;
                                // Same totals as WX_ACTION_LAUNCHER, one step later: 2 of 5 for
                                // video and voice, 2 of 6 for pic and red packet.
                                if (type.equals(LearningType.TYPE_WX_VIDEO)) {
                                    audioUri = "wx_video_3.aac";
                                    currentPageNum = 2;
                                    totalPageNum = 5;
                                } else if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                    audioUri = "wx_send_pic_3.aac";
                                    currentPageNum = 2;
                                    totalPageNum = 6;
                                } else if (type.equals(LearningType.TYPE_WX_SEND_VOICE)) {
                                    audioUri = "wx_send_voice_3.aac";
                                    currentPageNum = 2;
                                    totalPageNum = 5;
                                } else if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                    audioUri = "wx_red_packet_3.aac";
                                    currentPageNum = 2;
                                    totalPageNum = 6;
                                } else if (type.equals(LearningType.TYPE_WX_SELECT_CONTACT)) {
                                    audioUri = "quick_operation_select_contact.aac";
                                    contactNodeList.remove(2);
                                    contactNodeList.add(null);
                                    pageView = (new WXContactListPage(InteractionWindowService.this, contactNodeList)).new Builder().
                                            setDesc(R.mipmap.ic_new_desc_select_friend).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDirectionAnim(R.drawable.anim_contact_list).
                                            setAudioRes(audioUri).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    isLastContact = true;
                                    return;
                                } else {
                                    // Any other type returns after contactNodeList has already
                                    // been refilled, so the saved list still reflects this event.
                                    return;
                                }
                                pageView = (new WXContactListPage(InteractionWindowService.this, contactNodeList)).new Builder().
                                        setDesc(R.mipmap.ic_new_desc_select_friend).
                                        setBack(R.mipmap.ic_new_page_back).
                                        setDirectionAnim(R.drawable.anim_contact_list).
                                        setAudioRes(audioUri).
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                        build().
                                        create();
                                pageView.show();
                                // Marks the list as shown; the WX_LAUNCHER case reads the flag to
                                // choose between the launcher guide and the contact list.
                                isLastContact = true;
                                break;
                            }
                            case WX_FRIEND_CIRCLE:
                                LogUtils.e("微信朋友圈界面" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 3 of 5 of friends circle, pointing at the capture control.
                                // The node-less WX_FRIEND_CIRCLE_CAPTURE event in the other
                                // overload later closes it and notifies the bury callback.
                                if (LearningType.TYPE_WX_FRIENDS_CIRCLE.equals(type)) {
                                    currentPageNum = 3;
                                    totalPageNum = 5;
                                    pageView = (new WXFriendCirclePage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_fc_capture).
                                            setDest(R.drawable.circle_inner_vector).
                                            setAudioRes("wx_send_friend_circle_4.aac").
                                            setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_FRIEND_CIRCLE_SELECT_SHARE:
                                LogUtils.e("朋友圈弹窗选择分享方式" + "\nTAG---type=" + type + "-----page=" + page);
                                if (LearningType.TYPE_WX_FRIENDS_CIRCLE.equals(type)) {
                                    currentPageNum = 4;
                                    totalPageNum = 5;
                                    // This overlay takes the whole node list rather than the
                                    // anchor node, at step 4 of 5.
                                    pageView = (new WXFriendCircleSelectSharePage(InteractionWindowService.this, nodes)).new Builder().
                                            setDesc(R.mipmap.ic_desc_fc_select_share).
                                            setKnow(R.mipmap.ic_new_know).
                                            setAudioRes("wx_send_friend_circle_5.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_FRIEND_CIRCLE_ALBUM_PREVIEW:
                                LogUtils.e("朋友圈 相册选择 点击完成" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 5 of 5. setDismissWhenAudioPlayCompleted lets the overlay
                                // close after its clip; other types return without the node log.
                                if (type.equals(LearningType.TYPE_WX_FRIENDS_CIRCLE)) {
                                    currentPageNum = 5;
                                    totalPageNum = 5;
                                    pageView = (new WXSystemAlbumSendPicPageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_friend_circle_finish).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setKnow(R.mipmap.ic_new_know).
                                            setAudioRes("wx_send_friend_circle_6.aac").
                                            setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            setDismissWhenAudioPlayCompleted().
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_LAUNCHER:
                                LogUtils.e("微信主界面" + "\nTAG---type=" + type + "-----page=" + page);
                                // The WX main screen appears both at step 1 and after leaving the
                                // contact list. When isLastContact is false, the launcher guide is
                                // built with the same per-type values as WX_ACTION_LAUNCHER, but
                                // the flag is not cleared. When it is true, the contact list guide
                                // is rebuilt at step 2.
                                if (!isLastContact) {
                                    int resDes = R.mipmap.ic_new_desc_contact;
                                    String audioUri = null;
                                    String audioUri2 = null;
                                    if (type.equals(LearningType.TYPE_WX_VIDEO)) {
                                        resDes = R.mipmap.ic_new_desc_contact;
                                        audioUri = "wx_video_1.aac";
                                        audioUri2 = "wx_video_2.aac";
                                        currentPageNum = 1;
                                        totalPageNum = 5;
                                    } else if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                        audioUri = "wx_send_pic_1.aac";
                                        audioUri2 = "wx_send_pic_2.aac";
                                        resDes = R.mipmap.ic_desc_pic_contact;
                                        currentPageNum = 1;
                                        totalPageNum = 6;
                                    } else if (type.equals(LearningType.TYPE_WX_SEND_VOICE)) {
                                        audioUri = "wx_send_voice_1.aac";
                                        audioUri2 = "wx_send_voice_2.aac";
                                        resDes = R.mipmap.ic_desc_voice_contact;
                                        currentPageNum = 1;
                                        totalPageNum = 5;
                                    } else if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                        audioUri = "wx_red_packet_1.aac";
                                        audioUri2 = "wx_red_packet_2.aac";
                                        resDes = R.mipmap.ic_desc_red_packet;
                                        currentPageNum = 1;
                                        totalPageNum = 6;
                                    } else {
                                        return;
                                    }
                                    pageView = (new WXLauncherPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(resDes).
                                            setDest(R.drawable.circle_inner_vector).
                                            setDashLine(R.mipmap.arrow_vertical_down).
                                            setAudioRes(audioUri).
                                            setAudioRes2(audioUri2).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                } else {
                                    LogUtils.e("返回到通讯录界面" + "\nTAG---type=" + type + "-----page=" + page);
                                    String audioUri = null;
                                    if (type.equals(LearningType.TYPE_WX_VIDEO)) {
                                        audioUri = "wx_video_3.aac";
                                        currentPageNum = 2;
                                        totalPageNum = 5;
                                    } else if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                        audioUri = "wx_send_pic_3.aac";
                                        currentPageNum = 2;
                                        totalPageNum = 6;
                                    } else if (type.equals(LearningType.TYPE_WX_SEND_VOICE)) {
                                        audioUri = "wx_send_voice_3.aac";
                                        currentPageNum = 2;
                                        totalPageNum = 5;
                                    } else if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                        audioUri = "wx_red_packet_3.aac";
                                        currentPageNum = 2;
                                        totalPageNum = 6;
                                    } else {
                                        return;
                                    }
                                    // Built from the list saved by the previous WX_ACTION_CONTACT
                                    // event, not from this event's nodes, and with the same
                                    // counters that event would have used.
                                    pageView = (new WXContactListPage(InteractionWindowService.this, contactNodeList)).new Builder().
                                            setDesc(R.mipmap.ic_new_desc_select_friend).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDirectionAnim(R.drawable.anim_contact_list).
                                            setAudioRes(audioUri).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_CONTACT_DETAIL_INFO_VIDEO:
                                LogUtils.e("好友详细资料页面 视频通话");
                                // Step 3 of 5 of the video flow. The creation and show steps are
                                // also logged through AccessibilityManager.log.
                                if (type.equals(LearningType.TYPE_WX_VIDEO)) {
                                    AccessibilityManager.log("pageView 开始生成");
                                    currentPageNum = 3;
                                    totalPageNum = 5;
                                    pageView = (new WXContactInfoPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_new_desc_video).
                                            setDashLine(R.mipmap.arrow_vertical_down).
                                            setAudioRes("wx_video_4.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    AccessibilityManager.log("pageView show()");
                                    break;
                                }
                                return;
                            case WX_CONTACT_DETAIL_INFO_MSG: {
                                LogUtils.e("好友详细资料页面 发送消息" + "\nTAG---type=" + type + "-----page=" + page);
                                String audioUri;
                                // Shared by three flows: pic and red packet count 3 of 6, voice
                                // counts 3 of 5. The video flow uses WX_CONTACT_DETAIL_INFO_VIDEO
                                // instead.
                                if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                    audioUri = "wx_send_pic_4.aac";
                                    currentPageNum = 3;
                                    totalPageNum = 6;
                                } else if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                    audioUri = "wx_red_packet_4.aac";
                                    currentPageNum = 3;
                                    totalPageNum = 6;
                                } else if (type.equals(LearningType.TYPE_WX_SEND_VOICE)) {
                                    audioUri = "wx_send_voice_4.aac";
                                    currentPageNum = 3;
                                    totalPageNum = 5;
                                } else {
                                    return;
                                }
                                pageView = (new WXContactInfoPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                        setDesc(R.mipmap.ic_desc_sendmsg).
                                        setDashLine(R.mipmap.arrow_vertical_down).
                                        setAudioRes(audioUri).
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBack(R.mipmap.ic_new_page_back).
                                        setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                        build().
                                        create();
                                pageView.show();
                                break;
                            }
                            case WX_ADD_FRIEND_CONTACT_INFO:
                                LogUtils.e("添加好友 添加到通讯录" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 4 of 5 of add friend, reusing WXContactInfoPage with the
                                // add-to-contacts description.
                                if (type.equals(LearningType.TYPE_WX_ADD_FRIEND)) {
                                    currentPageNum = 4;
                                    totalPageNum = 5;
                                    pageView = (new WXContactInfoPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_add_friend_to_contact).
                                            setDashLine(R.mipmap.arrow_vertical_down).
                                            setAudioRes("wx_add_frend_7.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_ADD_FRIEND_ALREADY_OK:
                                LogUtils.e("好友详情界面，好友无需验证而添加成功或者已经是好友" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 5 of 5 of add friend, shown when the friend was added
                                // without verification or is already a friend. The know button
                                // closes the overlay and reports success through learnOKWXAF.
                                if (type.equals(LearningType.TYPE_WX_ADD_FRIEND)) {
                                    currentPageNum = 5;
                                    totalPageNum = 5;
                                    pageView = (new CommonUseNoticePage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_add_friend_ok_notice).
                                            setAudioRes("wx_add_frend_11.aac").
                                            setKnow(R.mipmap.ic_new_know).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    if (pageView instanceof CommonUseNoticePage) {
                                        CommonUseNoticePage mCommonUseNoticePage = (CommonUseNoticePage) pageView;
                                        mCommonUseNoticePage.setOnKnowListener(new CommonUseNoticePage.OnKnowListener() {
                                            @Override
                                            public void onKnow() {
                                                // dismissPage goes through destroyPageView, so
                                                // curPage is already WX_UNKNOWN_PAGE when
                                                // learnOKWXAF runs.
                                                dismissPage();
                                                AccessibilityManager.getInstance(InteractionWindowService.this).learnOKWXAF();
                                            }
                                        });
                                    }
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_SELECT_CONTACT_INFO:
                                LogUtils.e("好友详情，微信视频通话 快捷选择微信好友");
                                // Quick contact selection. The counters are set to 2 of 3, but
                                // this overlay is built without setPageNumber or a bury-point
                                // callback.
                                if (LearningType.TYPE_WX_SELECT_CONTACT.equals(type)) {
                                    currentPageNum = 2;
                                    totalPageNum = 3;
                                    pageView = (new WXSelectContactPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_select_contact).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDashLine(R.mipmap.arrow_left_w).
                                            build().
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_LAUNCHER_FOUND:
                                LogUtils.e("微信主界面 发现" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 1 of 5 of friends circle. The bury callback is given
                                // Page.WX_LAUNCHER_FOUND explicitly, which is the same value as
                                // page in this case.
                                if (LearningType.TYPE_WX_FRIENDS_CIRCLE.equals(type)) {
                                    currentPageNum = 1;
                                    totalPageNum = 5;
                                    pageView = (new WXLauncherFoundPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_found).
                                            setDest(R.drawable.circle_inner_vector).
                                            setAudioRes("wx_send_friend_circle_1.aac").
                                            setAudioRes2("wx_send_friend_circle_2.aac").
                                            setDashLine(R.mipmap.arrow_vertical_down).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, Page.WX_LAUNCHER_FOUND)).
                                            build().
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_CHAT_VOICE:
                                // Chat pages clear isLastContact before the type check, whatever
                                // the learning type, so going back to WX_LAUNCHER later shows the
                                // launcher guide again.
                                isLastContact = false;
                                LogUtils.e("聊天界面，发语音按钮" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 4 of 5 of the voice flow, pointing at the switch to voice
                                // input. It passes 20, 20 to setDestIncreaseLength, as the
                                // collapsed more button and the contact detail step do.
                                if (type.equals(LearningType.TYPE_WX_SEND_VOICE)) {
                                    currentPageNum = 4;
                                    totalPageNum = 5;
                                    pageView = (new WXSwitchToSendVoicePage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_click_here).
                                            setDest(R.drawable.circle_inner_vector).
                                            setDashLine(R.mipmap.arrow_oblique_down_to_left).
                                            setAudioRes("wx_send_voice_5.aac").
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDestIncreaseLength(20, 20).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_CHAT_VOICE_PRESSED:
                                isLastContact = false;
                                LogUtils.e("聊天界面，按住说话" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 5 of 5 of the voice flow, the hold-to-talk guide with a
                                // know button.
                                if (type.equals(LearningType.TYPE_WX_SEND_VOICE)) {
                                    currentPageNum = 5;
                                    totalPageNum = 5;
                                    pageView = (new WXLongPressToSendVoicePageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_voice_press).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setKnow(R.mipmap.ic_new_know).
                                            setDashLine(R.mipmap.arrow_vertical_down_tail_right).
                                            setAudioRes("wx_send_voice_6.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_CHAT_MORE_NORMAL: {
                                LogUtils.e("聊天界面，+按钮折叠" + "\nTAG---type=" + type + "-----page=" + page);
                                isLastContact = false;
                                String audioUri;
                                // The collapsed more button is step 4 of 6 for both pic and red
                                // packet. The expanded panel then arrives as
                                // WX_CHAT_MORE_PRESSED_PIC or WX_CHAT_MORE_PRESSED_RED_PACKET,
                                // each step 5 of 6.
                                if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                    audioUri = "wx_send_pic_5.aac";
                                    currentPageNum = 4;
                                    totalPageNum = 6;
                                } else if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                    audioUri = "wx_red_packet_5.aac";
                                    currentPageNum = 4;
                                    totalPageNum = 6;
                                } else {
                                    return;
                                }
                                pageView = (new WXConversationMoreNormalPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                        setDesc(R.mipmap.ic_desc_click_here).
                                        setDest(R.drawable.circle_inner_vector).
                                        setDestIncreaseLength(20, 20).
                                        setDashLine(R.mipmap.arrow_oblique_down_to_right).
                                        setAudioRes(audioUri).
                                        setBack(R.mipmap.ic_new_page_back).
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                        build().
                                        create();
                                pageView.show();
                                break;
                            }
                            case WX_CHAT_MORE_PRESSED:
                                // Only logged. The overlay of the collapsed state was already
                                // dismissed above, so no overlay is shown while this generic
                                // expanded page is current.
                                LogUtils.e("聊天界面，+按钮展开" + "\nTAG---type=" + type + "-----page=" + page);
                                break;
                            case WX_CHAT_MORE_PRESSED_RED_PACKET:
                                isLastContact = false;
                                LogUtils.e("聊天界面，+按钮展开,红包" + "\nTAG---type=" + type + "-----page=" + page);
                                if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                    currentPageNum = 5;
                                    totalPageNum = 6;
                                    pageView = (new WXConversationMorePressRedPacketPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_click_here).
                                            setDest(R.drawable.circle_inner_vector).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDashLine(R.mipmap.arrow_oblique_down_to_left).
                                            setAudioRes("wx_red_packet_6.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_CHAT_MORE_PRESSED_PIC:
                                isLastContact = false;
                                LogUtils.e("聊天界面，+按钮展开,照片" + "\nTAG---type=" + type + "-----page=" + page);
                                if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                    currentPageNum = 5;
                                    totalPageNum = 6;
                                    pageView = (new WXConversationMorePressPicPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_click_here).
                                            setDest(R.drawable.circle_inner_vector).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setAudioRes("wx_send_pic_6.aac").
                                            setDashLine(R.mipmap.arrow_oblique_down_to_left).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_PIC_ALBUM:
                                isLastContact = false;
                                LogUtils.e("相册选择照片 点击原图" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 6 of 6 of pic sending. The highlight padding is 30 times
                                // the screen density, truncated by the int cast: density 3.0 gives
                                // 90, and density 2.75 gives 82 because 82.5 is truncated. The
                                // second padding value is 0.
                                if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                    currentPageNum = 6;
                                    totalPageNum = 6;
                                    pageView = (new WXSystemAlbumSelectPicPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_yuantu).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDest(R.mipmap.ic_patch).
                                            setAudioRes("wx_send_pic_11.aac").
                                            setDashLine(R.mipmap.arrow_vertical_down).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setHighLightPadding((int) (30 * ScreenUtils.getScreenDensity()), 0).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_PIC_ALBUM_SEND: {
                                isLastContact = false;
                                LogUtils.e("相册选择照片 点击发送" + "\nTAG---type=" + type + "-----page=" + page);
                                String audioUri;
                                // Used by two flows with different audio, pic sending and friends
                                // circle. No step number is shown, and the overlay closes after
                                // its clip.
                                if (type.equals(LearningType.TYPE_WX_SEND_PIC)) {
                                    audioUri = "wx_send_pic_7.aac";
                                } else if (type.equals(LearningType.TYPE_WX_FRIENDS_CIRCLE)) {
                                    audioUri = "wx_send_friend_circle_6.aac";
                                } else {
                                    return;
                                }
                                pageView = (new WXSystemAlbumSendPicPageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                        setDesc(R.mipmap.ic_desc_send_pic).
                                        setBack(R.mipmap.ic_new_page_back).
                                        setKnow(R.mipmap.ic_new_know).
                                        setAudioRes(audioUri).
                                        setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                        setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                        setDismissWhenAudioPlayCompleted().
                                        build().
                                        create();
                                pageView.show();
                                break;
                            }
                            case WX_RED_PACKET_NOTICE:
                                isLastContact = false;
                                LogUtils.e("发红包 提示输入" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 6 of 6 of red packet, prompting for the amount.
                                if (type.equals(LearningType.TYPE_WX_RED_PACKET)) {
                                    currentPageNum = 6;
                                    totalPageNum = 6;
                                    pageView = (new WXInputRedPacketMoneyPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_desc_putmoney_packet).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setKnow(R.mipmap.ic_new_know).
                                            setAudioRes("wx_red_packet_7.aac").
                                            setDashLine(R.mipmap.arrow_vertical_up).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_SCAN:
                                LogUtils.e("微信扫一扫" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 2 of 5 of scan pay, reusing WXLauncherMorePageHighLight,
                                // the class that the add-friend steps also use.
                                if (type.equals(LearningType.TYPE_WX_SCAN_PAY)) {
                                    currentPageNum = 2;
                                    totalPageNum = 5;
                                    pageView = (new WXLauncherMorePageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_scan).
                                            setDest(R.mipmap.ic_patch).
                                            setDashLine(R.mipmap.arrow_left_up_1).
                                            setAudioRes("wx_scan_pay_3.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_SCAN_PAY:
                                LogUtils.e("微信扫一扫 扫码支付");
                                // Step 3 of 5 of scan pay, built in one chain with no back button
                                // and no bury-point callback.
                                if (type.equals(LearningType.TYPE_WX_SCAN_PAY)) {
                                    currentPageNum = 3;
                                    totalPageNum = 5;
                                    pageView = (new WXScanToPayPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().setDesc(R.mipmap.ic_desc_qrcode_putin).setAudioRes("wx_scan_pay_4.aac").setPageNumber(currentPageNum, totalPageNum).build().create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_LAUNCHER_MORE:
                                LogUtils.e("微信主界面 更多功能" + "\nTAG---type=" + type + "-----page=" + page);
                                // The more menu starts two flows, both at step 1 of 5; scan pay
                                // and add friend differ only in description and audio. Any other
                                // type breaks with no overlay.
                                if (LearningType.TYPE_WX_SCAN_PAY.equals(type)) {
                                    currentPageNum = 1;
                                    totalPageNum = 5;
                                    pageView = (new WXLauncherMorePage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_add_scan).
                                            setDest(R.drawable.circle_inner_vector).
                                            setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                            setAudioRes("wx_scan_pay_1.aac").
                                            setAudioRes2("wx_scan_pay_2.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                } else if (LearningType.TYPE_WX_ADD_FRIEND.equals(type)) {
                                    currentPageNum = 1;
                                    totalPageNum = 5;
                                    pageView = (new WXLauncherMorePage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_more_add).
                                            setDest(R.drawable.circle_inner_vector).
                                            setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                            setAudioRes("wx_add_frend_1.aac").
                                            setAudioRes2("wx_add_frend_2.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                }
                                break;
                            case WX_ADD_FRIEND:
                                LogUtils.e("更多功能按钮点开，微信添加朋友" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 2 of 5 of add friend, the add-friend entry in the opened
                                // more menu.
                                if (type.equals(LearningType.TYPE_WX_ADD_FRIEND)) {
                                    currentPageNum = 2;
                                    totalPageNum = 5;
                                    pageView = (new WXLauncherMorePageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_add_friend).
                                            setDest(R.mipmap.ic_patch).
                                            setAudioRes("wx_add_frend_3.aac").
                                            setDashLine(R.mipmap.arrow_left_up).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_ADD_FRIEND_WX_ID_INPUT:
                                LogUtils.e("微信添加朋友 输入微信账号" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 3 of 5 of add friend, the ID input field.
                                if (type.equals(LearningType.TYPE_WX_ADD_FRIEND)) {
                                    currentPageNum = 3;
                                    totalPageNum = 5;
                                    pageView = (new WXInputFriendWXIDPageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_input_wx_id).
                                            setAudioRes("wx_add_frend_4.aac").
                                            setDashLine(R.mipmap.arrow_vertical_up).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_ADD_FRIEND_SEND_REQUEST:
                                // The node-anchored send request overlay has no step number. The
                                // node-less WX_GUIDE_ADD_FRIEND_SEND_REQUEST in the other overload
                                // places its guide by screen position instead.
                                if (type.equals(LearningType.TYPE_WX_ADD_FRIEND)) {
                                    pageView = (new WXLauncherMorePageHighLight(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_send).
                                            setAudioRes("wx_add_frend_8.aac").
                                            setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_CHAT_POP_AV_CHOOSER:
                                LogUtils.e("语音 视频 选择" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 4 of 5 of the video flow, choosing video in the voice or
                                // video popup.
                                if (type.equals(LearningType.TYPE_WX_VIDEO)) {
                                    currentPageNum = 4;
                                    totalPageNum = 5;
                                    pageView = (new WXVideoOrVoiceChoosePage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setDesc(R.mipmap.ic_new_desc_start_video).
                                            setDest(R.mipmap.ic_patch).
                                            setDashLine(R.mipmap.arrow_vertical_down_tail_right).
                                            setBack(R.mipmap.ic_new_page_back).
                                            setAudioRes("wx_video_5.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_VIDEO:
                                LogUtils.e("视频通话界面" + "\nTAG---type=" + type + "-----page=" + page);
                                // Step 5 of 5 of the video flow. The hang-up animation plays, and
                                // the overlay closes after its clip.
                                if (type.equals(LearningType.TYPE_WX_VIDEO)) {
                                    currentPageNum = 5;
                                    totalPageNum = 5;
                                    pageView = (new WXVideoChatPage(InteractionWindowService.this, usefulNodeInfo)).new Builder().
                                            setKnow(R.mipmap.ic_new_know).
                                            setDestAnim(R.drawable.anim_hang_up, R.mipmap.anim_hang_up_1).
                                            setDesc(R.mipmap.ic_new_desc_hang_up).
                                            setAudioRes("wx_video_6.aac").
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getWXBuryCB(InteractionWindowService.this, type, page)).
                                            setDismissWhenAudioPlayCompleted().
                                            build().
                                            create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case WX_LOGIN_PAGE:
                                // The login, registration and DD status pages below only log. The
                                // previous overlay was already dismissed and curPage was updated,
                                // so no overlay is shown while they are current.
                                LogUtils.e("登录界面");
                                break;
                            case WX_NOT_LOGON_PAGE:
                                LogUtils.e("未登录界面");
                                break;
                            case WX_MOBILE_LOGIN_INPUT_MOBILE:
                                LogUtils.e("手机号登录界面，输入手机号");
                                break;
                            case WX_PWD_LOGIN_PAGE:
                                LogUtils.e("以前登录过，密码登录界面");
                                break;
                            case WX_SMS_LOGIN1:
                                LogUtils.e("以前登录过，短信登录界面");
                                break;
                            case WX_REGISTER_PAGE:
                                LogUtils.e("注册界面");
                                break;
                            case WX_MOBILE_LOGIN_INPUT_SMS:
                                LogUtils.e("手机号登录界面，输入短信验证码");
                                break;
                            case WX_MOBILE_LOGIN_INPUT_PWD:
                                LogUtils.e("手机号登录界面，输入密码");
                                break;
                            case DD_MAIN_PAGE:
                                LogUtils.e("滴滴主页");
                                break;
                            case DD_MAIN_NEED_NETWORK:
                                LogUtils.e("滴滴主界面-需要连接网络提示窗");
                                break;
                            case DD_MAIN_NEED_GPS:
                                LogUtils.e("滴滴主界面-打开GPS提示窗");
                                break;
                            case DD_MAIN_SECURITY_CENTER:
                                LogUtils.e("滴滴主界面-安全中心弹窗");
                                break;
                            case DD_SELECT_CITY:
                                LogUtils.e("城市选择界面");
                                break;
                            case DD_DETAIL_ADDRESS:
                                LogUtils.e("输入选择详细地址界面");
                                break;
                            case DD_START_ADDRESS_IS_OK:
                                LogUtils.e("主界面，询问起始点是否准确");
                                // Step 1 of 13 for both DD flows. Steps are: 1 confirm start, 2
                                // start input, 3 start edit, 4 end input, 5 end edit, 6 car type,
                                // 7 express subtype (express only, so taxi goes from 6 to 8), 8
                                // call confirm, 9 call, 10 call driver, 11 pay way, 12 pay
                                // confirm, 13 return after paying.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                currentPageNum = 1;
                                totalPageNum = 13;
                                // Two audio clips are set here; the bury callback comes from
                                // getDiDiBuryCB, as for every DD page in this overload.
                                pageView = new DDConfirmStartAddressPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_location_ok).
                                                setAudioRes("didi_express_1.aac").
                                                setAudioRes2("didi_express_5.aac").
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                if (pageView instanceof DDConfirmStartAddressPageHighLight) {
                                    DDConfirmStartAddressPageHighLight mDDConfirmStartAddressPageHighLight = (DDConfirmStartAddressPageHighLight) pageView;
                                    mDDConfirmStartAddressPageHighLight.setListener(new DDConfirmStartAddressPageHighLight.ConfirmListener() {

                                        @Override
                                        public void confirm(boolean isOK) {
                                            // Either answer is first reported to the bury
                                            // callback. Yes asks AccessibilityManager.switchPage
                                            // to move to DD_END_ADDRESS_INPUT using the text in
                                            // the array. No re-enters this method with
                                            // DD_START_ADDRESS_INPUT and the node list captured
                                            // from this event.
                                            if (isOK) {
                                                BuryPointCallbackUtil.getInstance().onBuryDestYesOrNoCB(true);
                                                AccessibilityManager.getInstance(InteractionWindowService.this).switchPage(new String[]{"您要去哪儿"}, Page.DD_END_ADDRESS_INPUT);
                                            } else {
                                                BuryPointCallbackUtil.getInstance().onBuryDestYesOrNoCB(false);
                                                // The recursive call runs the finish and refresh
                                                // checks again. Since DD_START_ADDRESS_INPUT differs
                                                // from curPage, it dismisses this overlay and shows
                                                // step 2 anchored on the same first non-null node.
                                                onSwitchPage(Page.DD_START_ADDRESS_INPUT, nodes);
                                            }
                                        }
                                    });
                                }
                                pageView.show();
                                break;
                            case DD_START_ADDRESS_INPUT:
                                LogUtils.e("主界面，输入起始点");
                                // Step 2 of 13, shown for both DD types, and also reached from the
                                // "no" answer on step 1.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                currentPageNum = 2;
                                totalPageNum = 13;
                                pageView = new DDAddressInputPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDashLine(R.mipmap.arrow_vertical_down).
                                                setAudioRes("didi_express_6.aac").
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_input_address).
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_END_ADDRESS_INPUT:
                                LogUtils.e("主界面，输入目的地");
                                // Step 4 of 13. It reuses DDAddressInputPageHighLight with the
                                // destination description, and is the target of the "yes" answer
                                // on step 1.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                currentPageNum = 4;
                                totalPageNum = 13;
                                pageView = new DDAddressInputPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDashLine(R.mipmap.arrow_vertical_down).
                                                setAudioRes("didi_express_8.aac").
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_click_dest_address).
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_START_ADDRESS_EDIT:
                                LogUtils.e("地址输入界面，输入出发地址");
                                // Step 3 of 13, editing the start address.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                currentPageNum = 3;
                                totalPageNum = 13;
                                pageView = new DDInputAddressPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_start_place_edit).
                                                setAudioRes("didi_express_7.aac").
                                                setDashLine(R.mipmap.arrow_vertical_up_tail_right).
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                if (pageView instanceof DDInputAddressPageHighLight) {
                                    final DDInputAddressPageHighLight highLight = (DDInputAddressPageHighLight) pageView;
                                    highLight.setBackActionListener(new DDInputAddressPageHighLight.BackActionListener() {

                                        @Override
                                        public void onAction() {
                                            LogUtils.e("onAction");
                                            // The back action queues a task in
                                            // AccessibilityManager; true marks the start-address
                                            // edit page, while the end-address edit page below
                                            // passes false.
                                            AccessibilityManager.getInstance(InteractionWindowService.this).addDDBackToMainPageTask(true);
                                        }
                                    });
                                }
                                pageView.show();
                                break;
                            case DD_SHOW_LIST_START:
                                LogUtils.e("选择地址输入  出发地");
                                // The start and end list pickers have no step number and share the
                                // same list animation, differing only in audio.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                pageView = new ListSelectPage(InteractionWindowService.this, usefulNodeInfo).
                                        setDestAnim(R.drawable.anim_contact_list, R.mipmap.anim_contact_list_1).
                                        setAudioRes("didi_express_8.aac").
                                        create();
                                pageView.show();
                                break;
                            case DD_END_ADDRESS_EDIT:
                                LogUtils.e("地址输入界面，输入到达地址");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // Step 5 of 13, editing the destination, with a back listener that
                                // passes false.
                                currentPageNum = 5;
                                totalPageNum = 13;
                                pageView = new DDInputAddressPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_click_dest_address).
                                                setDashLine(R.mipmap.arrow_vertical_up_tail_right).
                                                setAudioRes("didi_express_9.aac").
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                if (pageView instanceof DDInputAddressPageHighLight) {
                                    final DDInputAddressPageHighLight mDDInputAddressPageHighLight = (DDInputAddressPageHighLight) pageView;
                                    mDDInputAddressPageHighLight.setBackActionListener(new DDInputAddressPageHighLight.BackActionListener() {

                                        @Override
                                        public void onAction() {
                                            AccessibilityManager.getInstance(InteractionWindowService.this).addDDBackToMainPageTask(false);
                                        }
                                    });
                                }
                                pageView.show();
                                break;
                            case DD_SHOW_LIST_END:
                                LogUtils.e("选择地址输入 目的地");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                pageView = new ListSelectPage(InteractionWindowService.this, usefulNodeInfo).
                                        setDestAnim(R.drawable.anim_contact_list, R.mipmap.anim_contact_list_1).
                                        setAudioRes("didi_express_10.aac").
                                        create();
                                pageView.show();
                                break;
                            case DD_SELECT_TAXI:
                                LogUtils.e("在顶部横向滚动栏处，选择出租车");
                                // Taxi and express share step 6, each gated on its own type; the
                                // other type returns with no overlay.
                                if (type.equals(LearningType.TYPE_DIDI_TAXI)) {
                                    currentPageNum = 6;
                                    totalPageNum = 13;
                                    pageView = new DDSelectTaxiOrExpressPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                            new Builder().
                                                    setDesc(R.mipmap.ic_desc_select_taxi).
                                                    setAudioRes("didi_taxi_1.aac").
                                                    setBack(R.mipmap.ic_new_page_back).
                                                    setPageNumber(currentPageNum, totalPageNum).
                                                    setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                    build().
                                                    create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case DD_SELECT_EXPRESS:
                                LogUtils.e("在顶部横向滚动栏处，选择快车");
                                if (type.equals(LearningType.TYPE_DIDI_EXPRESS)) {
                                    currentPageNum = 6;
                                    totalPageNum = 13;
                                    pageView = new DDSelectTaxiOrExpressPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                            new Builder().
                                                    setDesc(R.mipmap.ic_desc_select_bar_express).
                                                    setAudioRes("didi_express_11.aac").
                                                    setBack(R.mipmap.ic_new_page_back).
                                                    setPageNumber(currentPageNum, totalPageNum).
                                                    setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                    build().
                                                    create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case DD_SELECT_EXPRESS_SUBTYPE:
                                LogUtils.e("选择快车子类型界面");
                                // Express only, step 7 of 13; the taxi flow has no step 7.
                                if (type.equals(LearningType.TYPE_DIDI_EXPRESS)) {
                                    currentPageNum = 7;
                                    totalPageNum = 13;
                                    pageView = new DDSelectExpressSubTypePageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                            new Builder().
                                                    setDesc(R.mipmap.ic_desc_select_express).
                                                    setDashLine(R.mipmap.arrow_vertical_down_tail_right).
                                                    setBack(R.mipmap.ic_new_page_back).
                                                    setAudioRes("didi_express_12.aac").
                                                    setPageNumber(currentPageNum, totalPageNum).
                                                    setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                    build().
                                                    create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case DD_CALL_CONFIRM:
                                LogUtils.e("呼叫快车或呼叫出租车确认页面");
                                // Step 8 of 13 for both types, the call confirmation page with a
                                // yes or no listener.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                currentPageNum = 8;
                                totalPageNum = 13;
                                pageView = new DDCallConfirmPage(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_express_confirm).
                                                setAudioRes("didi_express_17.aac").
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                if (pageView instanceof DDCallConfirmPage) {
                                    DDCallConfirmPage mDDCallConfirmPage = (DDCallConfirmPage) pageView;
                                    mDDCallConfirmPage.setListener(new DDCallConfirmPage.ConfirmListener() {

                                        @Override
                                        public void confirm(boolean isOK) {
                                            if (isOK) {
                                                BuryPointCallbackUtil.getInstance().onBuryDestYesOrNoCB(true);
                                                onSwitchPage(Page.DD_CALL, nodes);
                                            } else {
                                                BuryPointCallbackUtil.getInstance().onBuryDestYesOrNoCB(false);
                                                goBackMainActivity();
                                            }
                                        }
                                    });
                                }
                                pageView.show();
                                break;
                            case DD_DIALOG_SET_LOCATION:
                                LogUtils.e("设置定位权限");
                                // The location permission dialog guide has no step number. Its
                                // description and audio match the node-less DD_LOCATION_SETTING
                                // guide in the other overload.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                pageView = new DDSetLocationDialogPage(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDesc(R.mipmap.ic_desc_click_setting).
                                                setDest(R.mipmap.ic_dest_btn_setting).
                                                setAudioRes("didi_express_2.aac").
                                                setDashLine(R.mipmap.arrow_oblique_down_to_right).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_CALL:
                                LogUtils.e("呼叫快车或呼叫出租车页面");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // The express values are the defaults, and the taxi type swaps in
                                // its own description and audio. == is enough for an enum
                                // constant. Step 9 of 13.
                                int icon_desc = R.mipmap.ic_desc_call_express;
                                String callAudioUri = "didi_express_13.aac";
                                if (type == LearningType.TYPE_DIDI_TAXI) {
                                    icon_desc = R.mipmap.ic_desc_call_taxi;
                                    callAudioUri = "didi_taxi_2.aac";
                                }
                                currentPageNum = 9;
                                totalPageNum = 13;
                                pageView = new DDCallPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDesc(icon_desc).
                                                setDashLine(R.mipmap.arrow_vertical_down).
                                                setBack(R.mipmap.ic_new_page_back).
                                                setAudioRes(callAudioUri).
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_CALL_DRIVER:
                                LogUtils.e("等待接驾 提示打电话");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // Step 10 of 13, waiting for pickup, with a know button and a
                                // patch-style target.
                                currentPageNum = 10;
                                totalPageNum = 13;
                                pageView = new DDCallDriverPageHighLight(InteractionWindowService.this, usefulNodeInfo).new Builder().
                                        setDesc(R.mipmap.ic_desc_call_driver).
                                        setDashLine(R.mipmap.arrow_oblique_down_to_left).
                                        setKnow(R.mipmap.ic_new_know).
                                        setDest(R.mipmap.ic_patch).
                                        setAudioRes("didi_express_16.aac").
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                        build().
                                        create();
                                pageView.show();
                                break;
                            case DD_CANCEL_WAITING:
                                // The cancel dialogs only log; the overlay from the previous page
                                // is already gone.
                                LogUtils.e("取消叫车 对话框确认");
                                break;
                            case DD_CANCEL_ORDER:
                                LogUtils.e("等待应答 取消订单 是否继续等待");
                                break;
                            case DD_CANCEL_ORDER_IN_CONFIRM:
                                LogUtils.e("取消订单 对话框确认");
                                break;
                            case DD_ORDER_FINISH_OK:
                                LogUtils.e("打车结束");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // The order-finished notice has no step number. The audio-complete
                                // listener and the know button both dismiss through dismissPage
                                // and then call learnOK, so either path ends the lesson as
                                // successful.
                                pageView = new CommonUseNoticePage(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDesc(R.mipmap.ic_desc_dd_success).
                                                setKnow(R.mipmap.ic_new_know).
                                                setAudioRes("didi_pay_4.aac").
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                setDismissWhenAudioPlayCompleted().
                                                setAudioPlayCompleteListener(new AbstractPageView.OnAudioPlayCompleteListener() {

                                                    @Override
                                                    public void onComplete() {
                                                        dismissPage();
                                                        AccessibilityManager.getInstance(InteractionWindowService.this).learnOK();
                                                    }
                                                }).
                                                build().
                                                create();
                                if (pageView instanceof CommonUseNoticePage) {
                                    CommonUseNoticePage page1 = (CommonUseNoticePage) pageView;
                                    page1.setOnKnowListener(new CommonUseNoticePage.OnKnowListener() {

                                        @Override
                                        public void onKnow() {
                                            dismissPage();
                                            AccessibilityManager.getInstance(InteractionWindowService.this).learnOK();
                                        }
                                    });
                                }
                                pageView.show();
                                break;
                            case DD_ORDER_FINISH_CANCELED:
                                LogUtils.e("打车失败");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // This notice has no buttons. Only the audio-complete listener
                                // closes it and calls learnOK, so a cancelled ride also finishes
                                // the lesson through learnOK.
                                pageView = new DDNoticeWithoutButtonPage(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDesc(R.mipmap.ic_desc_dd_fail).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                setDismissWhenAudioPlayCompleted().
                                                setAudioRes("didi_cancel_4.aac").
                                                setAudioPlayCompleteListener(new AbstractPageView.OnAudioPlayCompleteListener() {

                                                    @Override
                                                    public void onComplete() {
                                                        dismissPage();
                                                        AccessibilityManager.getInstance(InteractionWindowService.this).learnOK();
                                                    }
                                                }).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_GO_PAY:
                                LogUtils.e("去支付");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // The go-pay guide has no step number; it sits between step 10 and
                                // the pay way choice at step 11.
                                pageView = new DDGoPayPage(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDesc(R.mipmap.ic_desc_go_pay).
                                                setDashLine(R.mipmap.arrow_vertical_down).
                                                setKnow(R.mipmap.ic_new_know).
                                                setDest(R.mipmap.ic_patch).
                                                setAudioRes("didi_taxi_3.aac").
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_SELECT_PAY_WAY:
                                LogUtils.e("选择支付方式");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // Step 11 of 13, choosing the payment method.
                                currentPageNum = 11;
                                totalPageNum = 13;
                                pageView = new DDSelectPayMethodPageHighLight(InteractionWindowService.this, usefulNodeInfo).new Builder().
                                        setDesc(R.mipmap.ic_desc_select_pay_way).
                                        setDashLine(R.mipmap.arrow_oblique_down_to_right).
                                        setAudioRes("didi_pay_1.aac").
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBack(R.mipmap.ic_new_page_back).
                                        setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                        build().
                                        create();
                                pageView.show();
                                break;
                            case DD_WX_PAY_CONFIRM:
                                LogUtils.e("微信支付 确认支付");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // All nodes after the first are passed on as extra nodes, in order
                                // and including nulls. [a, b, c] gives [b, c], and a single node
                                // gives an empty list. With [null, b, c] the anchor is b and the
                                // extras are [b, c].
                                List<AccessibilityNodeInfo> extraNode2 = new ArrayList<>();
                                if (nodes.size() > 1) {
                                    for (int i = 1, size = nodes.size(); i < size; i++) {
                                        extraNode2.add(nodes.get(i));
                                    }
                                }
                                currentPageNum = 12;
                                totalPageNum = 13;
                                pageView = new DDWXPayConfirm(InteractionWindowService.this, usefulNodeInfo).new Builder().
                                        setDesc(R.mipmap.ic_desc_wx_pay_confirm).
                                        setDashLine(R.mipmap.arrow_vertical_up).
                                        setAudioRes("didi_pay_2.aac").
                                        setBack(R.mipmap.ic_new_page_back).
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                        setPageExtraNode(extraNode2).
                                        build();
                                // Here build() is not followed by create(). makeDirectAndRects
                                // runs on the built page first, then create(), so whatever it sets
                                // is in place when create runs. The instanceof check guards the
                                // cast from IPageView.
                                if (pageView instanceof DDWXPayConfirm) {
                                    DDWXPayConfirm mDDWXPayConfirm = (DDWXPayConfirm) pageView;
                                    mDDWXPayConfirm.makeDirectAndRects();
                                    mDDWXPayConfirm.create();
                                }
                                pageView.show();
                                break;
                            case DD_WX_PAY_ORDER_INFO:
                                LogUtils.e("微信支付信息 确认");
                                break;
                            case DD_WX_PAY_OK_BACKTODD:
                                LogUtils.e("微信支付完成 返回商家");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // Step 13 of 13 after paying in the WX pay branch, reusing
                                // DDSelectExpressSubTypePageHighLight with the back-to-app
                                // description.
                                currentPageNum = 13;
                                totalPageNum = 13;
                                pageView = new DDSelectExpressSubTypePageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDesc(R.mipmap.ic_desc_wx_payok_back).
                                                setDashLine(R.mipmap.arrow_oblique_down_to_right).
                                                setAudioRes("didi_pay_3.aac").
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case DD_ALIPAY_PAY:
                                LogUtils.e("支付宝支付 立即付款");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // Step 12 of 13 in the DD_ALIPAY_PAY branch. It reuses
                                // DDSelectExpressSubTypePageHighLight with the pay confirm
                                // description, and no audio clip or back button is set.
                                currentPageNum = 12;
                                totalPageNum = 13;
                                pageView = new DDSelectExpressSubTypePageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                        setDesc(R.mipmap.ic_desc_wx_pay_confirm).
                                        setDashLine(R.mipmap.arrow_oblique_down_to_right).
                                        setPageNumber(currentPageNum, totalPageNum).
                                        setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                        build().
                                        create();
                                pageView.show();
                                break;
                            case DD_ALIPAY_PAY_SUCCESS:
                                LogUtils.e("支付宝支付 完成");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                // Only the second node, when present, becomes an extra node here:
                                // [a, b, c] gives [b], and a single node gives an empty list.
                                List<AccessibilityNodeInfo> extraNode = new ArrayList<>();
                                if (nodes.size() > 1) {
                                    extraNode.add(nodes.get(1));
                                }
                                currentPageNum = 13;
                                totalPageNum = 13;
                                pageView = new DDAliPaySuccessPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                                setDesc(R.mipmap.ic_desc_back_didi).
                                                setAudioRes("didi_pay_3.aac").
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                setPageExtraNode(extraNode).
                                                build();
                                // makeHighLightRect runs on the built page before create. Unlike
                                // the WX pay case, create() and show() are called outside the
                                // instanceof block.
                                if (pageView instanceof DDAliPaySuccessPageHighLight) {
                                    DDAliPaySuccessPageHighLight mDDAliPaySuccessPageHighLight = (DDAliPaySuccessPageHighLight) pageView;
                                    mDDAliPaySuccessPageHighLight.makeHighLightRect();
                                }
                                pageView.create();
                                pageView.show();
                                break;
                            case DD_LOGIN_MOBILE:
                                LogUtils.e("滴滴手机号登录界面，输入手机号" + "\nTAG---type=" + type + "-----page=" + page);
                                break;
                            case SETTING_LOCATION:
                                LogUtils.e("打开定位权限");
                                // The system location settings guides have no step number and use
                                // the same DD type gate as the DD pages.
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                pageView = new DDSystemLocationSettingsPageHighLight(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_location).
                                                setDest(R.mipmap.ic_patch).
                                                setAudioRes("didi_express_3.aac").
                                                setDashLine(R.mipmap.arrow_oblique_up_to_right).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case SETTING_LOCATION_BACK:
                                LogUtils.e("打开定位权限后，返回");
                                if (!(type.equals(LearningType.TYPE_DIDI_TAXI) || type.equals(LearningType.TYPE_DIDI_EXPRESS))) {
                                    return;
                                }
                                pageView = new DDSystemLocationSettingsBackPage(InteractionWindowService.this, usefulNodeInfo).
                                        new Builder().
                                                setBack(R.mipmap.ic_new_page_back).
                                                setDesc(R.mipmap.ic_desc_location_open).
                                                setDest(R.drawable.circle_inner_vector).
                                                setAudioRes("didi_express_4.aac").
                                                setDashLine(R.mipmap.arrow_oblique_up_to_left).
                                                setBuryPoint(BuryePointUtils.getDiDiBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                pageView.show();
                                break;
                            case CT_CONTACTS_LIST:
                                LogUtils.e("电话联系人通讯录");
                                // Step 1 of 6 of the contact shortcut flow. Steps are: 1 contact
                                // list, 2 contact detail, 3 more functions, 4 choose shortcut, 5
                                // call, 6 add to screen, or the finish page on the detail screen.
                                if (type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                                    List<AccessibilityNodeInfo> phoneContactsNode = new ArrayList<>();
                                    if (ObjectUtils.isEmpty(phoneContactsNode)) {
                                        phoneContactsNode = new ArrayList<>();
                                    } else {
                                        phoneContactsNode.clear();
                                    }
                                    // The three nodes are read by position as top, bottom and
                                    // search; shorter lists return without an overlay.
                                    if (nodes.size() < 3) {
                                        LogUtils.e("电话联系人通讯录需要两个节点支撑.");
                                        return;
                                    }
                                    AccessibilityNodeInfo topNode = nodes.get(0);
                                    AccessibilityNodeInfo bottomNode = nodes.get(1);
                                    AccessibilityNodeInfo searchNode = nodes.get(2);
                                    // A null bottom node returns early; the log ties this case to
                                    // the mask vanishing after a tap on the search box.
                                    if ((bottomNode == null)) {
                                        LogUtils.e("点击搜索框后蒙板消失，进入拨号页需要规避此事件。");
                                        return;
                                    }
                                    // A missing search node and a search node without text both
                                    // give an empty string, so the checks below never see null.
                                    String searchNodeText = "";
                                    if (searchNode != null) {
                                        if (searchNode.getText() != null) {
                                            searchNodeText = searchNode.getText().toString();
                                        } else {
                                            searchNodeText = "";
                                        }
                                    }
                                    // The guide runs only when the top node exists or the search
                                    // text matches one of the two literals. Otherwise the event is
                                    // treated as a return from search results. Example: top null
                                    // with text "搜索联系人" continues; top null with no search node
                                    // returns.
                                    if (!((topNode != null) || (searchNodeText.contains("联系人中搜索")) || (searchNodeText.equals("搜索联系人")))) {
                                        // 从搜索界面返回到联系人界面
                                        LogUtils.e("电话联系人通讯录，从搜索结果返回，不作向导");
                                        return;
                                    }
                                    // The whole list, nulls included, goes into the fresh list
                                    // handed to the overlay.
                                    phoneContactsNode.addAll(nodes);
                                    currentPageNum = 1;
                                    totalPageNum = 6;
                                    pageView = new CTPhoneContactListPage(InteractionWindowService.this, phoneContactsNode).
                                            new Builder().
                                                    setDesc(R.mipmap.ic_new_desc_ct_contacts).
                                                    setBack(R.mipmap.ic_new_page_back).
                                                    setDirectionAnim(R.drawable.anim_contact_list).
                                                    setAudioRes("ct_contacts_1.aac").
                                                    setAudioRes2("ct_contacts_2.aac").
                                                    setPageNumber(currentPageNum, totalPageNum).
                                                    setBuryPoint(BuryePointUtils.getContactBuryCB(InteractionWindowService.this, type, page)).
                                                    build().
                                                    create();
                                    pageView.show();
                                    // The list and more-function steps turn Home handling back on,
                                    // undoing the ignore that the detail step may set.
                                    StepControlUtils.setHomeEventIgnored(false);// 不忽略系统HOME事件
                                    break;
                                }
                                return;
                            case CT_CONTACT_DETAIL:
                                LogUtils.e("电话联系人详情");
                                if (type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                                    // A confirmed add means the detail page was reached again
                                    // after adding the shortcut. The flag is consumed, the lesson
                                    // is ended, and a step 6 finish page replaces the detail
                                    // guide. curNode was set to this event's anchor above, so the
                                    // finish page is anchored on usefulNodeInfo.
                                    if (confirmedContactAdd) {
                                        confirmedContactAdd = false;
                                        AccessibilityManager.getInstance(InteractionWindowService.this).endLearning();
                                        currentPageNum = 6;
                                        totalPageNum = 6;
                                        pageView = new CTPhoneContactAddFinishPage(InteractionWindowService.this, curNode).
                                                new Builder().
                                                        setDesc(R.mipmap.ic_desc_contact_add_success).
                                                        setKnow(R.mipmap.ic_new_know).
                                                        setAudioRes("ct_contacts_9.aac").
                                                        setPageNumber(currentPageNum, totalPageNum).
                                                        setBuryPoint(BuryePointUtils.getContactBuryCB(InteractionWindowService.this, type, page)).
                                                setDismissWhenAudioPlayCompleted().
                                                setAudioPlayCompleteListener(new AbstractPageView.OnAudioPlayCompleteListener() {

                                                            @Override
                                                            public void onComplete() {
                                                                dismissPage();
                                                                AccessibilityManager.getInstance(InteractionWindowService.this).learnOK();
                                                            }
                                                        }).
                                                        build().
                                                        create();
                                        if (pageView instanceof CTPhoneContactAddFinishPage) {
                                            CTPhoneContactAddFinishPage page1 = (CTPhoneContactAddFinishPage) pageView;
                                            page1.setOnKnowListener(new CTPhoneContactAddFinishPage.OnKnowListener() {

                                                @Override
                                                public void onKnow() {
                                                    LogUtils.e("on know...");
                                                    dismissPage();
                                                    AccessibilityManager.getInstance(InteractionWindowService.this).learnOK();
                                                }
                                            });
                                        }
                                        pageView.show();
                                    } else {
                                        // Without a confirmation this is step 2 of 6, the detail
                                        // page guide.
                                        currentPageNum = 2;
                                        totalPageNum = 6;
                                        pageView = new CTPhoneContactDetailPage(InteractionWindowService.this, usefulNodeInfo).new Builder().
                                                setDesc(R.mipmap.ic_desc_click_here).
                                                setDest(R.drawable.circle_inner_vector).
                                                setDashLine(R.mipmap.arrow_vertical_down_tail_left).
                                                setBack(R.mipmap.ic_new_page_back).
                                                setAudioRes("ct_contacts_3.aac").
                                                setDestIncreaseLength(20, 20).
                                                setPageNumber(currentPageNum, totalPageNum).
                                                setBuryPoint(BuryePointUtils.getContactBuryCB(InteractionWindowService.this, type, page)).
                                                build().
                                                create();
                                        pageView.show();
                                        // When getEMUIMainVersion returns 9 or more, Home events
                                        // are ignored from this step on. For 8 or lower the
                                        // setting is left as it was. CT_MORE_FUNC and
                                        // CT_CONTACTS_LIST set it back to false.
                                        int emuiMainVersion = StepControlUtils.getEMUIMainVersion();
                                        if (emuiMainVersion >= 9) {
                                            StepControlUtils.setHomeEventIgnored(true);// 忽略系统HOME事件
                                        }
                                    }
                                    break;
                                }
                                return;
                            case CT_MORE_FUNC:
                                LogUtils.e("更多功能弹窗， 创建快捷联系人");
                                // Step 3 of 6, the more-functions popup.
                                if (type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                                    currentPageNum = 3;
                                    totalPageNum = 6;
                                    pageView = new CTPhoneContactMoreFuncPage(InteractionWindowService.this, usefulNodeInfo).new Builder().
                                            setBack(R.mipmap.ic_new_page_back).
                                            setDesc(R.mipmap.ic_desc_click_here).
                                            setDest(R.mipmap.ic_patch).
                                            setAudioRes("ct_contacts_4.aac").
                                            setDashLine(R.mipmap.arrow_vertical_down_tail_left).
                                            setPageNumber(currentPageNum, totalPageNum).
                                            setBuryPoint(BuryePointUtils.getContactBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                            create();
                                    pageView.show();
                                    StepControlUtils.setHomeEventIgnored(false);// 不忽略系统HOME事件
                                    break;
                                }
                                return;
                            case CT_SELECT_SHORTCUT:
                                LogUtils.e("选择联系人快捷方式-下一步需要点击“打电话”");
                                if (type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                                    List<AccessibilityNodeInfo> phoneContactsCallNode = new ArrayList<>();
                                    if (ObjectUtils.isEmpty(phoneContactsCallNode)) {
                                        phoneContactsCallNode = new ArrayList<>();
                                    } else {
                                        phoneContactsCallNode.clear();
                                    }
                                    // Three nodes are required here as well. With fewer, the
                                    // method returns without an overlay.
                                    if (nodes.size() < 3) {
                                        LogUtils.e("选择联系人快捷方式需要三个节点支撑.");
                                        return;
                                    }
                                    // Example: [a, null, c] becomes [a, c, null]. This path keeps
                                    // only the first three nodes, so [a, null, c, d] also becomes
                                    // [a, c, null]. Other lists are copied whole.
                                    if (nodes.get(1) == null && nodes.get(2) != null) {
                                        // 第二、三个节点对调，空节点放到最后
                                        phoneContactsCallNode.add(nodes.get(0));
                                        phoneContactsCallNode.add(nodes.get(2));
                                        phoneContactsCallNode.add(nodes.get(1));
                                    } else {
                                        phoneContactsCallNode.addAll(nodes);
                                    }
                                    currentPageNum = 4;
                                    totalPageNum = 6;
                                    pageView = new CTPhoneContactSelectShortcutPage(InteractionWindowService.this, phoneContactsCallNode).
                                            new Builder().
                                                    setDesc(R.mipmap.ic_new_desc_select_shortcut).
                                                    setBack(R.mipmap.ic_new_page_back).
                                                    setAudioRes("ct_contacts_5.aac").
                                                    setDashLine(R.mipmap.arrow_vertical_down).
                                                    setPageNumber(currentPageNum, totalPageNum).
                                                    setBuryPoint(BuryePointUtils.getContactBuryCB(InteractionWindowService.this, type, page)).
                                            build().
                                                    create();
                                    pageView.show();
                                    break;
                                }
                                return;
                            case CT_ACTION_CALL:
                                LogUtils.e("选择联系人快捷方式-点击了“打电话”-下一步需要点击“确定”");
                                // Step 5 of 6. A tap on the target sets confirmedContactAdd, so
                                // the next CT_CONTACT_DETAIL event shows the finish page.
                                if (type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                                    currentPageNum = 5;
                                    totalPageNum = 6;
                                    pageView = new CTPhoneContactConfirmSelectPage(InteractionWindowService.this, usefulNodeInfo).
                                            new Builder().
                                                    setBack(R.mipmap.ic_new_page_back).
                                                    setDesc(R.mipmap.ic_new_desc_contact_confirm).
                                                    setAudioRes("ct_contacts_6.aac").
                                                    setDest(R.drawable.round_inner_vector).
                                                    setDashLine(R.mipmap.arrow_vertical_down_tail_left).
                                                    setPageNumber(currentPageNum, totalPageNum).
                                                    setBuryPoint(BuryePointUtils.getContactBuryCB(InteractionWindowService.this, type, page)).
                                                    build().
                                                    create();
                                    if (pageView instanceof CTPhoneContactConfirmSelectPage) {
                                        CTPhoneContactConfirmSelectPage mCTPhoneContactConfirmSelectPage = (CTPhoneContactConfirmSelectPage) pageView;
                                        mCTPhoneContactConfirmSelectPage.setOnDestListener(new CTPhoneContactConfirmSelectPage.OnDestListener() {

                                            @Override
                                            public void onDest() {
                                                confirmedContactAdd = true;
                                            }
                                        });
                                    }
                                    pageView.show();
                                    break;
                                }
                                return;
                            case CT_ADD_TO_SCREEN:
                                LogUtils.e("添加到主屏幕");
                                if (type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                                    // The flag is cleared on entry and set again only by a tap on
                                    // the target, so reaching this page without that tap does not
                                    // count as an add. Shown as step 6 of 6 with the same audio as
                                    // step 5.
                                    confirmedContactAdd = false;
                                    currentPageNum = 6;
                                    totalPageNum = 6;
                                    pageView = new CTPhoneContactAddToScreenPage(InteractionWindowService.this, usefulNodeInfo).
                                            new Builder().
                                                    setBack(R.mipmap.ic_new_page_back).
                                                    setDesc(R.mipmap.ic_desc_click_here).
                                                    setAudioRes("ct_contacts_6.aac").
                                                    setDest(R.drawable.round_inner_vector).
                                                    setDashLine(R.mipmap.arrow_vertical_down_tail_left).
                                                    setPageNumber(currentPageNum, totalPageNum).
                                                    setBuryPoint(BuryePointUtils.getContactBuryCB(InteractionWindowService.this, type, page)).
                                                    build().
                                                    create();
                                    if (pageView instanceof CTPhoneContactAddToScreenPage) {
                                        CTPhoneContactAddToScreenPage mCTPhoneContactAddToScreenPage = (CTPhoneContactAddToScreenPage) pageView;
                                        mCTPhoneContactAddToScreenPage.setOnDestListener(new CTPhoneContactAddToScreenPage.OnDestListener() {

                                            @Override
                                            public void onDest() {
                                                confirmedContactAdd = true;
                                            }
                                        });
                                    }
                                    pageView.show();
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        // Logs the text and screen bounds of each non-null node. It is reached
                        // only by branches that end with break, not by those that return.
                        for (AccessibilityNodeInfo nodeInfo : nodes) {
                            if (nodeInfo != null) {
                                Rect nodeInfoRect = new Rect();
                                nodeInfo.getBoundsInScreen(nodeInfoRect);
                                LogUtils.e("聚焦节点信息,text:" + nodeInfo.getText() + ",rect:" + nodeInfoRect);
                            }
                        }
                    } else {
                        // Reached for an empty list; currentNodeList was still updated at the top.
                        LogUtils.d("All node info are not available for view, do nothing.");
                    }
                }
            };
}

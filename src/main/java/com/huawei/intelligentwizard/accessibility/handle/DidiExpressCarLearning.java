/*
 * Drives a step-by-step guide over another app's ride-booking screens using accessibility events.
 * initSteps registers an ordered list of steps, and each one pairs an event validator with an
 * action. The validator fixes which event type, package, window class or text it accepts. The
 * action usually dismisses the current overlay and replies with a Page that highlights nodes found
 * by text, content description or child label. doMainClass handles the app's main screen: it waits
 * for the screen to settle, then picks what to highlight from the visible text. Fields carry state
 * between events: isLastMainPage, mAddressPage, isSetLocationShow, hasShowPayConfirm and the
 * single pending task. handleSystemBackClick, restart and handExceptionEvent re-queue the pickup
 * prompt or end guidance when the user leaves the expected path.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.util.PageChecker;
import com.huawei.intelligentwizard.utils.ActivityUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DidiExpressCarLearning extends AbstractLearning {
    /**
     * Values for mAddressPage, which click validators use to tell the start address screen from
     * the destination screen.
     */
    public static final int INPUT_ADDRESS_OTHER = 3;
    public static final int INPUT_ADDERSS_END_PAGE = 2;
    public static final int INPUT_ADDRESS_START_PAGE = 1;
    /**
     * True once the main screen has been handled since the last splash screen; step39 clears it
     * and doMainClass sets it.
     */
    boolean isLastMainPage = false;
    /**
     * Starts as OTHER, so step26 rejects destination field clicks until an address screen has been
     * validated. In this class it is only ever set to START or END afterwards.
     */
    private int mAddressPage = INPUT_ADDRESS_OTHER;
    //当前页面是否为设置定位的弹框
    boolean isSetLocationShow = false;
    /**
     * Set once in step313 and not cleared anywhere here, so the payment confirm page is replied at
     * most once per instance unless other code resets it.
     */
    boolean hasShowPayConfirm = false;

    public DidiExpressCarLearning(LearningType type) {
        super(type);
    }

    /**
     * At most one deferred action. addBackPage and handleSystemBackClick each overwrite it, and
     * doMainClass runs it once and then sets it to null.
     */
    private PageTask task;

    /**
     * A deferred page reply that doMainClass runs only when the main screen matches none of its
     * more specific states.
     */
    public interface PageTask {
        void execute();
    }

    /**
     * Queues a reply that re-shows the pickup prompt (isStartPage true) or the destination input
     * (false). Any task already queued is replaced, not kept.
     */
    public synchronized void addBackPage(boolean isStartPage) {
        if (isStartPage) {
            task = new PageTask() {
                @Override
                public void execute() {
                    // The root is fetched when the task runs, not when it is queued, so it
                    // reflects whatever window is active at that moment.
                    AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                    showAddressQuery(root);
                    LogUtils.e("task 从出发地址返回");
                }

            };
        } else {
            task = new PageTask() {
                @Override
                public void execute() {
                    AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                    showDestInput(root);
                    LogUtils.e("task 从目标地址返回");
                }

            };
        }

    }

    /**
     * Highlights the node whose content description matches the destination prompt and replies
     * DD_END_ADDRESS_INPUT.
     */
    private void showDestInput(AccessibilityNodeInfo root) {
        NodeUtils.replyPageAndNodeByDesc(root, "您要去哪儿", Page.DD_END_ADDRESS_INPUT);
    }

    /**
     * Highlights the parent of the node carrying the pickup location label and replies
     * DD_START_ADDRESS_IS_OK.
     */
    private void showAddressQuery(AccessibilityNodeInfo root) {
        NodeUtils.findParentNodeAndReplyFilter(root, new String[] {"上车地点"}, Page.DD_START_ADDRESS_IS_OK);
    }

    /**
     * Picks one of three paths: location services off, first arrival on the main screen, or a
     * later arrival. The later-arrival path schedules two independent delayed checks.
     */
    private void doMainClass(AccessibilityNodeInfo root) {
        // If the service instance is null this branch is skipped and the code falls through to the
        // isLastMainPage tests.
        if (WizardAccessibilityService.getInstance() != null
                && !ActivityUtils.isLocationOpen(WizardAccessibilityService.getInstance())) {
            NodeUtils.dismissAndDelayRun(new Runnable() {
                @Override
                public void run() {
                    // After 200 ms the location setting page is shown only if step4 has not
                    // already reacted to the location dialog.
                    if (!isSetLocationShow) {
                        NodeUtils.replyPage(Page.DD_LOCATION_SETTING);
                    }
                }
            }, 200);
        } else if (!isLastMainPage) {
            LogUtils.e("dd,first in main");
            // The 1500 ms delay lets the main screen settle before the pickup prompt is shown, and
            // the root is fetched again inside the runnable.
            NodeUtils.dismissAndDelayRun(new Runnable() {
                @Override
                public void run() {
                    AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                    showAddressQuery(root);
                }
            }, 1500);
            // Set right away rather than inside the runnable, so main screen events arriving
            // during the 1500 ms wait take the else branch instead of queuing a second prompt.
            isLastMainPage = true;
        } else {
            LogUtils.e("dd,not first in main");
            // This runnable and the next one both read the root passed into doMainClass, captured
            // when the call was made, rather than fetching a fresh one. They fire independently,
            // at 1500 ms and at 300 ms.
            NodeUtils.delayRun(new Runnable() {
                @Override
                public void run() {
                    String[] strs = new String[] {"确认呼叫"};
                    // When the confirm-call button is visible, the taxi type highlights the
                    // all-services entry for taxi selection. The express type does the same only
                    // if the premium option text is absent.
                    if (NodeUtils.findAllText(root, strs)) {
                        LearningType type = HandlerFactory.getLearningType();
                        if (type == LearningType.TYPE_DIDI_TAXI) {
                            NodeUtils.replyPageAndNodeFilter(root, new String[] {"全部服务"},
                                    Page.DD_SELECT_TAXI);
                        } else if (type == LearningType.TYPE_DIDI_EXPRESS) {
                            String[] premiumStrs = new String[] {"优享"};
                            if (!NodeUtils.findAllText(root, premiumStrs)) {
                                NodeUtils.replyPageAndNodeFilter(root, new String[] {"全部服务"},
                                        Page.DD_SELECT_EXPRESS);
                            }
                        }
                    }
                }
            }, 1500);
            NodeUtils.delayRun(new Runnable() {
                @Override
                public void run() {
                    String[] strs = new String[] {"行程结束"};
                    String[] goPayStrs = new String[] {"去支付"};
                    String[] totalFeeStrs = new String[] {"合计费用"};
                    // Precedence of checks: trip ended with no pay prompt or total fee gives
                    // finish OK; else payment success; else pay-now; else the pending task. For
                    // example, a screen showing both trip-ended and go-pay text skips the first
                    // branch and falls through to the payment checks.
                    if (NodeUtils.findAllText(root, strs) && !NodeUtils.findAllText(root, goPayStrs)
                            && !NodeUtils.findAllText(root, totalFeeStrs)) {
                        NodeUtils.replyPageWithoutNode(Page.DD_ORDER_FINISH_OK);
                    } else {
                        String[] paySuccessStrs = new String[] {"支付成功"};
                        if (NodeUtils.findAllText(root, paySuccessStrs)) {
                            List<AccessibilityNodeInfo> nodes = new ArrayList<>();
                            AccessibilityNodeInfo node =
                                    NodeUtils.findNodeInfosByText(root, "完成");
                            // The amount node's parent is highlighted, not the amount node itself,
                            // and only if some node carrying the currency text was found.
                            AccessibilityNodeInfo money = NodeUtils.findNodeInfosByText(root, "元");
                            nodes.add(node);
                            if (money != null) {
                                nodes.add(money.getParent());
                            }
                            NodeUtils.replyPage(Page.DD_ALIPAY_PAY_SUCCESS, nodes);
                        } else {
                            String[] payNowStrs = new String[] {"立即付款"};
                            if (NodeUtils.findAllText(root, payNowStrs)) {
                                LogUtils.e("立即付款1");
                                NodeUtils.replyPageAndNode(root, new String[] {"立即付款"},
                                        Page.DD_ALIPAY_PAY);
                            } else {
                                // The task runs once and is then cleared, so a later main screen
                                // event does not repeat it.
                                if (task != null) {
                                    LogUtils.e("task execute...");
                                    task.execute();
                                    task = null;
                                }
                            }
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Registers all steps in order. Each step's validator decides whether an event belongs to it,
     * and each action reacts to that event.
     */
    @Override
    protected void initSteps() {
        // The only LearningStep with a custom showPage: main screen handling is delegated to
        // doMainClass instead of a fixed reply.
        LearningStep step1 = new LearningStep(getLearningType(), Page.DD_START_ADDRESS_IS_OK, new String[] {
                "上车地点"
        }) {

            @Override
            public void showPage(AccessibilityNodeInfo node) {
                doMainClass(node);
            }

        };
        // Accepts window state changes into the ride app's main activity; the third argument is
        // null here.
        step1.initEventValidator(new WindowStateEventValidator(
                "com.sdu.didi.psnger", "com.didi.sdk.app.MainActivity",
                null));
        addStep(step1);

        //弹框显示的跳转
        IStep step4 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Recorded before replying so doMainClass's delayed location branch does not also
                // show the location setting page.
                isSetLocationShow = true;
                String[] temp = new String[] {
                        "设置", "取消"
                };
                NodeUtils.replyPageAndNode(root, temp, Page.DD_DIALOG_SET_LOCATION);
            }

        });
        // Matches the location dialog only while location services are off and both dialog button
        // texts are present.
        step4.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String[] temp = new String[] {
                        "设置", "取消"
                };
                return !ActivityUtils
                        .isLocationOpen(WizardAccessibilityService.getInstance())
                        && NodeUtils.findAllText(root, temp);
            }
        });
        addStep(step4);

        // step2 and step21 both match the address activity and differ only in the prompt text.
        // Either one marks the start address page.
        IStep step2 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {
                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                        NodeUtils.replyPageAndNodeByDesc(root, "您从哪儿出发", Page.DD_START_ADDRESS_EDIT);

                    }
                });
        step2.initEventValidator(new WindowStateEventValidator("com.sdu.didi.psnger",
                "com.sdk.address.address.view.AddressActivity",
                null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String[] strs = new String[] {"您从哪儿出发"};
                // The validator itself records the page type, so mAddressPage changes whenever
                // this content check passes, even before the action runs.
                if (PageChecker.check(strs, root)) {
                    mAddressPage = INPUT_ADDRESS_START_PAGE;
                    return true;
                }
                return false;
            }
        });
        addStep(step2);

        IStep step21 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {
                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                        NodeUtils.replyPageAndNodeByDesc(root, "您在哪儿上车", Page.DD_START_ADDRESS_EDIT);
                    }
                });
        step21.initEventValidator(new WindowStateEventValidator("com.sdu.didi.psnger",
                "com.sdk.address.address.view.AddressActivity",
                null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String[] strs = new String[] {"您在哪儿上车"};
                if (PageChecker.check(strs, root)) {
                    mAddressPage = INPUT_ADDRESS_START_PAGE;
                    return true;
                }
                return false;
            }
        });
        addStep(step21);

        IStep step22 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {

                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {

                        // The clicked field, the event source, is the node highlighted by the
                        // start suggestion list page.
                        AccessibilityNodeInfo editNode = event.getSource();
                        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
                        nodes.add(editNode);
                        NodeUtils.replyPage(Page.DD_SHOW_LIST_START, nodes);

                    }
                });
        // event.getText() is a List of CharSequence, and its string form is bracketed, which is
        // why the expected text is wrapped in brackets.
        step22.initEventValidator(new ViewClickEventValidator("com.sdu.didi.psnger",
                null,
                "[您从哪儿出发]"));
        addStep(step22);

        IStep step23 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {

                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                        AccessibilityNodeInfo editNode = event.getSource();
                        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
                        nodes.add(editNode);
                        NodeUtils.replyPage(Page.DD_SHOW_LIST_START, nodes);
                    }
                });
        step23.initEventValidator(new ViewClickEventValidator("com.sdu.didi.psnger",
                null,
                "[您在哪儿上车]"));
        addStep(step23);

        IStep step24 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {

                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                        // Dismisses first, then shows the destination prompt on the current root,
                        // moving the guide from the start address to the destination.
                        dismissPage();
                        showDestInput(root);
                    }
                });
        step24.initEventValidator(new ViewClickEventValidator("com.sdu.didi.psnger",
                RelativeLayout.class.getName(),
                null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // step24 and step27 share the same RelativeLayout click base check, and
                // mAddressPage decides which of the two fires.
                return super.isValidContent(event, root) && mAddressPage == INPUT_ADDRESS_START_PAGE;
            }
        });
        addStep(step24);

        IStep step25 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {

                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                        NodeUtils.replyPageAndNodeByDesc(root, "您要去哪儿", Page.DD_END_ADDRESS_EDIT);
                    }
                });
        step25.initEventValidator(new WindowStateEventValidator("com.sdu.didi.psnger",
                "com.sdk.address.address.view.AddressActivity",
                null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String[] strs = new String[] {"您要去哪儿"};
                if (PageChecker.check(strs, root)) {
                    // Marks the destination page so RelativeLayout clicks go to step27 and no
                    // longer to step24.
                    mAddressPage = INPUT_ADDERSS_END_PAGE;
                    return true;
                }
                return false;
            }
        });
        addStep(step25);

        IStep step26 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {

                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                        AccessibilityNodeInfo editNode = event.getSource();
                        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
                        nodes.add(editNode);
                        NodeUtils.replyPage(Page.DD_SHOW_LIST_END, nodes);
                    }
                });
        step26.initEventValidator(new ViewClickEventValidator("com.sdu.didi.psnger",
                null,
                "[您要去哪儿]") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Accepted on either address page, but rejected before any address screen has been
                // validated.
                return super.isValidContent(event, root)
                        && mAddressPage != INPUT_ADDRESS_OTHER;
            }
        });
        addStep(step26);

        //输入目的地址的窗口
        IStep step27 = new NonUILearningStep(getLearningType(),
                new NonUILearningStep.OnActionListener() {

                    @Override
                    public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                        // Clicking a row on the destination page only dismisses the overlay. The
                        // next screen's own step takes over from there.
                        dismissPage();
                    }
                });
        step27.initEventValidator(new ViewClickEventValidator("com.sdu.didi.psnger",
                RelativeLayout.class.getName(),
                null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                return super.isValidContent(event, root)
                        && mAddressPage == INPUT_ADDERSS_END_PAGE;
            }
        });
        addStep(step27);

        // Fixed-text LearningStep that highlights the taxi call button with DD_CALL_CONFIRM.
        IStep step3 = new LearningStep(getLearningType(), Page.DD_CALL_CONFIRM, new String[] {
                "呼叫出租车"
        });
        step3.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String desc = StringUtils.obj2Str(event.getContentDescription());
                // Requires the click's content description to equal the taxi label exactly, and
                // the current learning type to be taxi.
                return desc != null && desc.equals("出租车")
                        && HandlerFactory.getLearningType().equals(LearningType.TYPE_DIDI_TAXI);
            }
        });
        addStep(step3);


        //确认呼叫 立即下单后的弹框
        IStep step31 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Text is the bracketed list string of the selected view. An event with no text
                // becomes empty and matches neither branch.
                String text = "";
                if (event.getText() != null) {
                    text = event.getText().toString();
                }
                if (text.contains("快车, 预计")) {
                    // The transparent fullscreen page covers the screen for the 500 ms before the
                    // call button is highlighted on a freshly fetched root.
                    NodeUtils.replyPage(Page.GLOBAL_FULLSCREEN_TRANSPARENT_PAGE);
                    NodeUtils.delayRun(new Runnable() {
                        @Override
                        public void run() {
                            AccessibilityNodeInfo root =
                                    WizardAccessibilityService.getInstance().getRootInActiveWindow();
                            NodeUtils.replyPageAndNode(root, new String[] {"呼叫快车"}, Page.DD_CALL_CONFIRM);
                        }
                    }, 500);
                }
                else if (text.contains("站点拼车,") || text.contains("同时呼叫,") || text.contains("优享, 预计")) {
                    NodeUtils.dismissAndDelayRun(new Runnable() {
                        @Override
                        public void run() {
                            // For carpool, combined-call or premium subtypes, the step position is
                            // reset before guiding the user back to the plain express option.
                            resetCurrentStep();
                            AccessibilityNodeInfo root =
                                    WizardAccessibilityService.getInstance().getRootInActiveWindow();
                            NodeUtils.replyPageAndNodeFilter(root, new String[] {"快车"}, Page.DD_SELECT_EXPRESS_SUBTYPE);
                        }
                    }, 1000);
                }
            }

        });
        step31.initEventValidator(new AbstractEventValidator(
                AccessibilityEvent.TYPE_VIEW_SELECTED, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Mirrors the action's text tests, and only for the express type. A selected view
                // containing the express estimate phrase passes and leads to the call button; one
                // containing the carpool phrase passes and leads to the subtype reply.
                String text = "";
                boolean result = false;
                if (event.getText() != null) {
                    text = event.getText().toString();
                }
                LearningType type = HandlerFactory.getLearningType();
                if (type.equals(LearningType.TYPE_DIDI_EXPRESS)) {
                    if (text.contains("快车, 预计")) {
                        result = true;
                    } else if (text.contains("站点拼车,") || text.contains("同时呼叫,") || text.contains("优享, 预计")) {
                        result = true;
                    }
                }
                return result;
            }
        });
        addStep(step31);

        //取消订单
        IStep step32 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Fires on hover-enter over the waiting-for-response status, but only replies if
                // the cancel-order text is on screen.
                String[] texts = new String[] {"取消订单"};
                if (NodeUtils.findAllText(root, texts)) {
                    LogUtils.e("dd,取消订单");
                    dismissPage();
                    NodeUtils.replyPage(Page.DD_CANCEL_ORDER_WHOLE);
                }
            }
        });
        step32.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String text = event.getText() != null ? event.getText().toString() : null;
                // Exact match on the list string form, so an event carrying any extra text item
                // fails.
                return "[等待应答]".equals(text);
            }
        });
        addStep(step32);

        //打电话
        IStep step33 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // The array is final because the delayed runnable reuses it to find the
                // call-driver button 1000 ms later on a fresh root.
                final String[] texts = new String[] {"打电话"};
                if (NodeUtils.findAllText(root, texts)) {
                    LogUtils.e("dd,打电话");
                    NodeUtils.dismissAndDelayRun(new Runnable() {
                        @Override
                        public void run() {
                            AccessibilityNodeInfo root =
                                    WizardAccessibilityService.getInstance().getRootInActiveWindow();
                            NodeUtils.replyPageAndNode(root, texts, Page.DD_CALL_DRIVER);
                        }
                    }, 1000);
                }
            }
        });
        step33.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String text = event.getText() != null ? event.getText().toString() : null;
                return "[等待接驾]".equals(text);
            }
        });
        addStep(step33);

        IStep step34 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(final AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Runs 500 ms after dismissing and checks the root passed to onAction, not a
                // refetched one.
                NodeUtils.dismissAndDelayRun(new Runnable() {
                    @Override
                    public void run() {

                        // Order matters: a cancelled order and a driver failure both end with
                        // FINISH_CANCELED, a go-pay button leads to the pay page, and anything
                        // else is treated as a normal finish.
                        String[] cancelOrder = new String[] {"订单已取消"};
                        if (NodeUtils.findAllText(root, cancelOrder)) {
                            LogUtils.e("dd,订单已取消");
                            NodeUtils.replyPageWithoutNode(Page.DD_ORDER_FINISH_CANCELED);
                        } else {
                            String[] notFinish = new String[] {"司机未能完成任务"};
                            if (NodeUtils.findAllText(root, notFinish)) {
                                LogUtils.e("dd,司机未能完成任务");
                                NodeUtils.replyPageWithoutNode(Page.DD_ORDER_FINISH_CANCELED);
                            } else {
                                String[] goPay = new String[] {"去支付"};
                                if (NodeUtils.findAllText(root, goPay)) {
                                    LogUtils.e("dd,去支付");
                                    NodeUtils.replyPageAndNode(root, goPay, Page.DD_GO_PAY);
                                } else {
                                    NodeUtils.replyPageWithoutNode(Page.DD_ORDER_FINISH_OK);
                                }
                            }

                        }

                    }
                }, 500);
            }
        });
        step34.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER,
                "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String text = event.getText() != null ? event.getText().toString() : null;
                return "[行程结束]".equals(text);
            }
        });
        addStep(step34);

        //选择立即下单成功后的弹框窗口
        IStep step35 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // After 1500 ms repeats doMainClass's service selection check, this time on a
                // freshly fetched root.
                NodeUtils.dismissAndDelayRun(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                        String[] strs = new String[] {"确认呼叫"};
                        if (NodeUtils.findAllText(root, strs)) {
                            LearningType type = HandlerFactory.getLearningType();
                            if (type == LearningType.TYPE_DIDI_TAXI) {
                                NodeUtils.replyPageAndNodeFilter(root, new String[] {"全部服务"}, Page.DD_SELECT_TAXI);
                            } else if (type == LearningType.TYPE_DIDI_EXPRESS) {
                                String[] premiumStrs = new String[] {"优享"};
                                if (!NodeUtils.findAllText(root, premiumStrs)) {
                                    NodeUtils.replyPageAndNodeFilter(root, new String[] {"全部服务"}, Page.DD_SELECT_EXPRESS);
                                }
                            }
                        }
                    }
                }, 1500);
            }
        });
        step35.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String text = StringUtils.obj2Str(event.getText());
                // Matches clicks whose first text item starts with the destination prefix, since
                // the list string begins with a bracket.
                return text != null && text.startsWith("[去:");
            }
        });
        addStep(step35);

        //点击去支付的模拟响应
        IStep step36 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Waits 600 ms for the payment sheet, then highlights the more-payment-methods
                // entry by child text. Nothing is replied if that entry is absent.
                NodeUtils.dismissAndDelayRun(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                        String[] payMoreWay = new String[] {"更多支付方式"};
                        if (NodeUtils.findAllText(root, payMoreWay)) {
                            LogUtils.e("dd,确认支付xx元");
                            NodeUtils.replyPageAndNodeByChild(root, payMoreWay[0], Page.DD_SELECT_PAY_WAY);
                        }
                    }
                }, 600);
            }
        });
        step36.initEventValidator(new ViewClickEventValidator("com.sdu.didi.psnger", null, "[去支付]"));
        addStep(step36);

        //点击立即支付的模拟响应
        IStep step37 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                dismissPage();
            }
        });
        step37.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String text = StringUtils.obj2Str(event.getText());
                LogUtils.e("text=" + text);
                // Accepts an exact pay-now click, or any click whose text contains the settings
                // word.
                return "[立即支付]".equals(text) || text.contains("设置");
            }
        });
        addStep(step37);

        //立即下单后的和其他服务交互的窗口
        IStep step38 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                dismissPage();
            }
        });
        step38.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Any of these four activities only dismisses the overlay. No page is replied for
                // them.
                String clsName = StringUtils.obj2Str(event.getClassName());
                return "com.didi.onecar.business.car.ui.activity.SendOrderInterceptWebActivity".equals(clsName)
                        || "com.alipay.sdk.app.H5PayActivity".equals(clsName)
                        || "com.didi.unifylogin.entrance.OneLoginActivity".equals(clsName)
                        || "com.didi.onecar.business.car.ui.activity.CancelTripSelectReasonActivity".equals(clsName);
            }
        });
        addStep(step38);

        // 启动页出现时重新开始
        IStep step39 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Restarting from the splash screen makes the next main screen event take the
                // first-entry branch again and moves the step position to 0.
                isLastMainPage = false;
                setCurrentStep(0);
            }
        });
        step39.initEventValidator(new WindowStateEventValidator("com.sdu.didi.psnger",
                "com.didi.sdk.app.launch.splash.SplashActivity",
                null));
        addStep(step39);

        // 和服供司机等交互的弹出窗口的模拟响应
        IStep step310 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Closes the accepted dialog with a global back action instead of guiding the user
                // through it.
                WizardAccessibilityService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
        });
        step310.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // Dialog rules are applied first: send-order text dismisses inside the validator
                // and rejects; update or close-popup text accepts; settings plus cancel rejects,
                // leaving it to step4. Then null text and a list of status or confirm phrases
                // reject. Any remaining Dialog class accepts. For example, a Dialog with "[我知道了]"
                // passes the first block but is rejected by the exclusion list.
                String text = null;
                boolean result = false;
                if (event.getText() != null) {
                    text = event.getText().toString();
                }
                String clsName = StringUtils.obj2Str(event.getClassName());
                if (text != null && clsName != null && clsName.contains("Dialog")) {
                    if (text.contains("发单")) {
                        dismissPage();
                        return result; // dont reply page
                    }
                    if (text.contains("新版") || text.contains("更新")) {
                        return true;
                    }
                    if (text.contains("关闭弹窗")) {
                        return true;
                    }
                    if (text.contains("设置") && text.contains("取消")) {
                        return result;
                    }
                }
                if (text == null || text.contains("确认") || text.contains("取消订单")
                        || text.contains("取消叫车")
                        || text.contains("正在") || text.contains("请稍后")
                        || text.contains("我知道了") || text.endsWith("跳过]")) {
                    return result;
                }

                // Windows whose class name lacks Dialog are never accepted by this step.
                if (clsName != null && clsName.contains("Dialog")) {
                    result = true;
                }
                return result;
            }
        });
        addStep(step310);

        IStep step311 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // On the system location settings screen, finds the Switch by its label and
                // replies SETTING_LOCATION.
                String label = "访问我的位置信息";
                NodeUtils.findNodeByLableAndType(root, label,
                        Switch.class.getName(), Page.SETTING_LOCATION);
            }
        });
        step311.initEventValidator(new WindowStateEventValidator("com.android.settings",
                "com.android.settings.Settings$LocationSettingsActivity",
                null));
        addStep(step311);

        //取消订单成功的窗口界面
        IStep step312 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // After a cancel-success notification, guides the user back to the call button
                // that matches the current learning type.
                dismissPage();
                NodeUtils.delayRun(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                        LearningType type = HandlerFactory.getLearningType();
                        if (LearningType.TYPE_DIDI_EXPRESS.equals(type)) {
                            NodeUtils.replyPageAndNode(root, new String[] {"呼叫快车"}, Page.DD_CALL_CONFIRM);
                        } else if (LearningType.TYPE_DIDI_TAXI.equals(type)) {
                            NodeUtils.replyPageAndNode(root, new String[] {"呼叫出租车"}, Page.DD_CALL_CONFIRM);
                        }
                    }
                });
            }
        });
        step312.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "com.sdu.didi.psnger") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String text = event.getText().toString();
                return text != null && text.contains("取消成功");
            }
        });
        addStep(step312);

        IStep step313 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                // The flag keeps repeated window events on the payment screen from replying the
                // confirm page more than once.
                if (!hasShowPayConfirm) {
                    hasShowPayConfirm = true;
                    // Replies a confirm page built from the pay button, the payee text and the
                    // currency sign.
                    NodeUtils.replyPageAndNodeWithFix(root, new String[] {"立即支付", "师傅", "¥"}, Page.DD_WX_PAY_CONFIRM);
                }
            }
        });
        step313.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.wallet.pay.ui.WalletPayUI",
                null));
        addStep(step313);

        IStep step314 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo root) {
                dismissPage();
            }
        });
        step314.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo root) {
                String text = StringUtils.obj2Str(event.getText());
                // A pay-now click inside the payment app removes the overlay.
                return "[立即支付]".equals(text);
            }
        });
        addStep(step314);
    }

    /**
     * Re-shows the pickup prompt after delayRun's default delay, on the root that is active when
     * the runnable fires.
     */
    public void restart() {
        NodeUtils.delayRun(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("restart didi");
                AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                showAddressQuery(root);
            }
        });
    }

    /**
     * Queues the pickup prompt for doMainClass's fallback and also schedules restart, so the
     * prompt can be replied both from restart and later from the task. The return value comes from
     * the superclass.
     */
    @Override
    public boolean handleSystemBackClick() {
        task = new PageTask() {
            @Override
            public void execute() {
                AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                showAddressQuery(root);
            }
        };
        restart();
        return super.handleSystemBackClick();
    }

    /**
     * Returns true when it consumes the event: a service-tab click that does not match the
     * learning type ends learning, and a prepay window dismisses the overlay. Any other event goes
     * to the superclass.
     */
    @Override
    public boolean handExceptionEvent(AccessibilityEvent event, AccessibilityNodeInfo node) {
        boolean result = true;
        String text = StringUtils.obj2Str(event.getText());
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            String strKey = null;
            if (getLearningType().equals(LearningType.TYPE_DIDI_TAXI)) {
                strKey = "出租车";
            } else if (getLearningType().equals(LearningType.TYPE_DIDI_EXPRESS)) {
                strKey = "快车";
            }
            AccessibilityNodeInfo nodeInfo = event.getSource();
            if (nodeInfo != null && nodeInfo.getParent() != null
                    && HorizontalScrollView.class.getName()
                    .equals(StringUtils.obj2Str(nodeInfo.getParent().getClassName()))
                    && RelativeLayout.class.getName().equals(event.getClassName().toString())) {
                // Example: in express learning, a tab click with text "[出租车]" does not contain the
                // express keyword, so guidance ends and true is returned.
                if (text != null && !text.contains(strKey)) {
                    dismissPage();
                    HandlerFactory.endLearning();
                    // Recycled before the early return. The other click path recycles at the end
                    // of the branch, so each path recycles the source once.
                    recycleNodeInfo(nodeInfo);
                    return result;
                }
            }
            recycleNodeInfo(nodeInfo);
        } else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String clsName = StringUtils.obj2Str(event.getClassName());
            if (clsName != null && clsName.contains("PrePay")) {
                dismissPage();
                return result;
            }
        }
        return super.handExceptionEvent(event, node);
    }

    /**
     * AccessibilityNodeInfo.recycle throws IllegalStateException on a node that is already
     * recycled; that case is only logged.
     */
    private void recycleNodeInfo(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo != null) {
            try {
                nodeInfo.recycle();
            } catch (IllegalStateException e) {
                LogUtils.e(e.toString());
            }
        }
    }

}

/*
 * Builds the guided flow that teaches a user to create a home-screen shortcut for a contact and
 * then place a call through it. initSteps pairs each NonUILearningStep action with a validator
 * that picks out one accessibility event by package, event type, class and text, and adds the
 * pairs with addStep in flow order. Each action replies a Page through NodeUtils, often with the
 * labels of the node to highlight. Several steps branch on StepControlUtils.getEMUIMainVersion()
 * and DeviceUtils.isDeviceMadeByHW(), and one step is added only on older versions.
 * handExceptionEvent catches launcher home events that fall outside the flow and uses
 * lastHomeEventMs to drop isolated ones.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.utils.ActivityUtils;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;
import com.huawei.intelligentwizard.utils.StringUtils;

/**
 * 创建联系人快捷图标的学习流程
 * */

public class ContactShortcutLearning extends AbstractLearning {

    public ContactShortcutLearning(LearningType learningType) {
        super(learningType);
    }

    /**
     * All steps are built once, when initSteps runs, so any version or device check made here
     * directly, rather than inside an action or validator, is fixed for the life of this instance.
     */
    @Override
    protected void initSteps() {
        // 1、启动应用
        IStep step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // The branches are tried from the newest version down, so exactly one label pair
                // is used; for example, main version 6 fails the first test and matches the
                // second. A version below 3 replies nothing.
                int EMUIVersion = StepControlUtils.getEMUIMainVersion();
                if (EMUIVersion >= 9) {
                    NodeUtils.replyPageNoMatterNodeByTextAndName(rootNode, new String[]{ "我的名片", "收藏" },
                            new String[]{"android.widget.EditText"}, Page.CT_CONTACTS_LIST);
                } else if (EMUIVersion >= 5) {
                    NodeUtils.replyPageNoMatterNodeByTextAndName(rootNode, new String[]{ "我", "新建联系人" },
                            new String[]{"android.widget.EditText"}, Page.CT_CONTACTS_LIST);
                } else if (EMUIVersion >= 4) {
                    NodeUtils.replyPageNoMatterNodeByTextAndName(rootNode, new String[]{ "名片夹", "新建" },
                            new String[]{"android.widget.EditText"}, Page.CT_CONTACTS_LIST);
                } else if (EMUIVersion >= 3) {
                    NodeUtils.replyPageNoMatterNodeByTextAndName(rootNode, new String[]{ "我的群组", "新建联系人" },
                            new String[]{"android.widget.EditText"}, Page.CT_CONTACTS_LIST);
                }
            }
        });
        // Matches a window-state event from the contacts package for PeopleActivity whose text
        // joins to exactly the bracketed list string; any extra text item makes the event fail.
        WindowStateEventValidator validator = new WindowStateEventValidator(
                "com.android.contacts", "com.android.contacts.activities.PeopleActivity", null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String strText = StringUtils.obj2Str(event.getText());
                LogUtils.e("text:" + strText);
                return "[联系人]".equals(strText);
            }
        };
        step.initEventValidator(validator);
        addStep(step);

        // 2、再次点击名片夹
        IStep stepAgain = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // Same label choice as the first step, except that it has no version-3 branch, so
                // versions below 4 reply nothing here.
                int EMUIVersion = StepControlUtils.getEMUIMainVersion();
                if (EMUIVersion >= 9) {
                    NodeUtils.replyPageNoMatterNodeByTextAndName(rootNode, new String[]{ "我的名片", "收藏" },
                            new String[]{"android.widget.EditText"}, Page.CT_CONTACTS_LIST);
                } else if (EMUIVersion >= 5) {
                    NodeUtils.replyPageNoMatterNodeByTextAndName(rootNode, new String[]{ "我", "新建联系人" },
                            new String[]{"android.widget.EditText"}, Page.CT_CONTACTS_LIST);
                } else if (EMUIVersion >= 4) {
                    NodeUtils.replyPageNoMatterNodeByTextAndName(rootNode, new String[]{ "名片夹", "新建" },
                            new String[]{"android.widget.EditText"}, Page.CT_CONTACTS_LIST);
                }
            }
        });
        // Fires when the selection in the contacts search field changes, and needs text, content
        // description and class to match all at once.
        AbstractEventValidator searchBoxValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED,
                "com.android.contacts") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String strText = StringUtils.obj2Str(event.getText());
                String strContentDesc = StringUtils.obj2Str(event.getContentDescription());
                String strClassName = StringUtils.obj2Str(event.getClassName());
                return "[搜索联系人]".equals(strText) && "搜索查询".equals(strContentDesc)
                        && "android.widget.EditText".equals(strClassName);
            }
        };
        stepAgain.initEventValidator(searchBoxValidator);
        addStep(stepAgain);


        // 3、输入要获得快捷方式的联系人姓名
        IStep step1 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // A null event text becomes an empty string so that handleContactName always gets
                // a non-null argument.
                String text = event.getText() != null ? event.getText().toString() : "";

                String name = NodeUtils.handleContactName(text);
                // The service's stored name is only overwritten when a name is extracted, so an
                // empty result keeps whatever was stored before.
                if (!ObjectUtils.isEmpty(name)) {
                    WizardAccessibilityService.getInstance().setName(name);
                }
            }
        });
        AbstractEventValidator contactClickValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.android.contacts") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String strText = event.getText() != null ? event.getText().toString() : "";
                String strContentDesc = event.getContentDescription() != null ? event.getContentDescription().toString() : "";
                String strClassName = event.getClassName() != null ? event.getClassName().toString() : "";
                // A contact row click is recognised by its shape rather than by a fixed name:
                // non-empty text, empty content description, and a ViewGroup class.
                return !ObjectUtils.isEmpty(strText) && ObjectUtils.isEmpty(strContentDesc)
                        && strClassName.equals("android.view.ViewGroup");
            }
        };
        step1.initEventValidator(contactClickValidator);
        addStep(step1);


        // 4、点击联系人，此处依版本不同有两干流程：
        IStep step2 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                int EMUIVersion = StepControlUtils.getEMUIMainVersion();
                // On version 9 and above, a pending next-step value of 0 sends the user to the
                // shortcut dialog page instead of the detail menu. Setting it to -1 first means
                // later calls fall through to the menu branches until something sets 0 again.
                if (EMUIVersion >= 9 && StepControlUtils.getSpecifyNextStep() == 0) {
                    StepControlUtils.setSpecifyNextStep(-1);
                    // [查看联系人, 发信息, 取消]
                    NodeUtils.replyPageNoMatterNode(rootNode,
                            new String[]{ "查看联系人", "发信息", "取消" }, Page.CT_SELECT_SHORTCUT);
                } else if (DeviceUtils.isDeviceMadeByHW() && EMUIVersion < 5) {
                    NodeUtils.replyPageAndNode(rootNode,
                            new String[] { "菜单" }, Page.CT_CONTACT_DETAIL);
                } else {
                    NodeUtils.replyPageAndNode(rootNode,
                            new String[] { "更多" }, Page.CT_CONTACT_DETAIL);
                }
            }
        });
        WindowStateEventValidator stateValidator = new WindowStateEventValidator(
                "com.android.contacts", "com.android.contacts.activities.ContactDetailActivity", null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // The expected window title uses the same device and version test as the step
                // action, so the validator and the action always agree on which branch applies.
                if (DeviceUtils.isDeviceMadeByHW() && StepControlUtils.getEMUIMainVersion() < 5) {
                    //  [华为通讯录]
                    String strText = StringUtils.obj2Str(event.getText());
                    return "[华为通讯录]".equals(strText);
                } else {
                    //  [联系人]
                    String strText = StringUtils.obj2Str(event.getText());
                    return "[联系人]".equals(strText);
                }
            }
        };
        step2.initEventValidator(stateValidator);
        addStep(step2);

        IStep step2dot1 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // 至此，已进入创建快捷方式子页面
                NodeUtils.replyPageAndNode(rootNode, new String[] { "创建快捷方式" }, Page.CT_MORE_FUNC);
            }
        });

        // Recognises the popup menu window by its FrameLayout class together with empty text and
        // an empty description.
        WindowStateEventValidator stateValidator2dot1 = new WindowStateEventValidator(
                "com.android.contacts", "android.widget.FrameLayout", null) {
            @Override

            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String strText = StringUtils.obj2Str(event.getText());
                String strContentDesc = StringUtils.obj2Str(event.getContentDescription());
                return "[]".equals(strText) && (strContentDesc == null || strContentDesc.equals(""));
            }
        };
        step2dot1.initEventValidator(stateValidator2dot1);
        addStep(step2dot1);

        // This check runs once, while the steps are built, and adds a second menu step that
        // matches a RelativeLayout window with the same action. Other devices never get this step.
        if (DeviceUtils.isDeviceMadeByHW() && StepControlUtils.getEMUIMainVersion() < 5) {
            IStep step2dot2 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
                @Override
                public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                    // 至此，已进入创建快捷方式子页面

                    NodeUtils.replyPageAndNode(rootNode, new String[] { "创建快捷方式" }, Page.CT_MORE_FUNC);
                }
            });

            WindowStateEventValidator stateValidator2dot2 = new WindowStateEventValidator(
                    "com.android.contacts", "android.widget.RelativeLayout", null) {
                @Override

                public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                    String strText = StringUtils.obj2Str(event.getText());
                    String strContentDesc = StringUtils.obj2Str(event.getContentDescription());
                    return "[]".equals(strText) && (strContentDesc == null || strContentDesc.equals(""));
                }
            };
            step2dot2.initEventValidator(stateValidator2dot2);
            addStep(step2dot2);
        }



        // 5、许多手机出现对话框，一个快捷方式图标的地方替换可用？
        IStep step3 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // [查看联系人, 发信息, 取消]
                NodeUtils.replyPageNoMatterNode(rootNode,
                        new String[]{ "查看联系人", "发信息", "取消" }, Page.CT_SELECT_SHORTCUT);
            }
        });
        // Matches the shortcut-choice dialog only when its joined text equals the title and both
        // buttons in that exact order.
        WindowStateEventValidator nodeValidator = new WindowStateEventValidator(
                "com.android.contacts", "android.app.AlertDialog", null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                //  [选择联系人快捷方式, 取消, 确定]
                String strText = StringUtils.obj2Str(event.getText());
                return "[选择联系人快捷方式, 取消, 确定]".equals(strText);
            }
        };
        step3.initEventValidator(nodeValidator);
        addStep(step3);


        // 6、页面toast变化，快捷方式已创建
        IStep step4 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                NodeUtils.replyPage(Page.CT_FINISH_TOAST);
            }
        });
        // Listens for launcher notifications. For example, a toast whose joined text starts with
        // the bracketed "created for" prefix and ends with the "shortcut created" suffix passes,
        // and so does any text ending with "shortcut already exists".
        AbstractEventValidator shortcutToastValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED,
                "com.huawei.android.launcher") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                //  [已为XXX创建快捷方式] | [快捷方式已存在]
                String strText = StringUtils.obj2Str(event.getText());
                return (strText.startsWith("[已为") && strText.endsWith("创建快捷方式]"))
                        || strText.endsWith("快捷方式已存在]");
            }
        };
        step4.initEventValidator(shortcutToastValidator);
        addStep(step4);

        // 7、点击快捷方式，跳转进入后，进入页面时一个搜索PAGE
        IStep step5 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // Reached when focus lands on the contacts search field after the shortcut is
                // opened. The validator accepts either wording of the search hint because it uses
                // contains rather than equals.
                NodeUtils.replyPage(Page.CT_CONTACTS_LIST_SEARCH);
            }
        });
        AbstractEventValidator searchFocusValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_FOCUSED,
                "com.android.contacts") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String strText = StringUtils.obj2Str(event.getText());
                //  [搜索联系人] | [联系人中搜索]
                return strText.contains("联系人中搜索") || strText.contains("搜索联系人");
            }
        };
        step5.initEventValidator(searchFocusValidator);
        addStep(step5);

        // 8、输入法展示，延迟，以免获取错节点
        IStep step6 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // The action returns at once, and the page reply runs on the main looper 1000 ms
                // later, once the input method window has settled.
                Handler handler = new Handler(WizardAccessibilityService.getInstance()
                        .getApplicationContext().getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NodeUtils.replyPage(Page.CT_CONTACTS_LIST_SEARCH);
                    }
                }, 1000);
            }
        });
        // The default input method package is read once, when the steps are built, so a keyboard
        // switched afterwards is not matched by this validator.
        String curInputMethodPkg = ActivityUtils.getDefaultInputMethodPkgName(MyApplication.getContext());
        AbstractEventValidator inputMethodValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                curInputMethodPkg) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // Any window-state change from that input method package is accepted; only package
                // and event type filter it.
                return true;
            }
        };
        step6.initEventValidator(inputMethodValidator);
        addStep(step6);

        // 9、回到跳转的页面后获取元素，点击呼叫
        IStep step7 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String text = event.getText() != null ? event.getText().toString() : "";

                // The number parsed from the clicked text is stored only when it is non-empty, in
                // the same way as the name in the earlier step.
                String number = NodeUtils.handleContactNumber(text);
                if (!ObjectUtils.isEmpty(number)) {
                    WizardAccessibilityService.getInstance().setNumber(number);
                }

                int EMUIVersion = StepControlUtils.getEMUIMainVersion();
                String[] confirmDesc = new String[]{"确定"};
                LogUtils.e("EMUI version = " + EMUIVersion);
                // On version 9 and above, with no confirm label in the tree, the flow skips the
                // confirm step and replies the finish page. In every other case the confirm node
                // is highlighted.
                if (EMUIVersion >= 9 && !NodeUtils.findAllText(rootNode, confirmDesc)) {
                    NodeUtils.replyPage(Page.CT_ACTION_FINISH_AFTER_CALL);
                } else {
                    NodeUtils.replyPageAndNode(rootNode, confirmDesc, Page.CT_ACTION_CALL);
                }
            }
        });
        AbstractEventValidator callClickValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.android.contacts") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String strText = StringUtils.obj2Str(event.getText());
                // Matches any click whose joined text contains the call label followed by a comma
                // and a space, so the entries after it, such as the number, can vary.
                return strText.contains("打电话, ");
            }

        };
        step7.initEventValidator(callClickValidator);
        addStep(step7);

        // 10、呼叫意图确定
        IStep step8 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                NodeUtils.replyPage(Page.CT_ACTION_CONFIRM);

            }
        });
        AbstractEventValidator confirmClickValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.android.contacts") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String strText = StringUtils.obj2Str(event.getText());
                // Only a click whose text is exactly the single bracketed confirm label advances
                // to the confirm page.
                return "[确定]".equals(strText);
            }

        };
        step8.initEventValidator(confirmClickValidator);
        addStep(step8);

        // 11、桌面已没有空间，学习失败，返回主页面
        IStep step9 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // The current page is dismissed before the service returns to the main activity
                // with a failure, so no guide page is left showing over it.
                dismissPage();
                WizardAccessibilityService.getInstance().goBackMainActivityLearingFail();
            }
        });
        AbstractEventValidator screenFullToastValidator = new AbstractEventValidator(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED,
                "com.huawei.android.launcher") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String content = StringUtils.obj2Str(event.getText());
                // The emptiness check rejects an empty result before the substring test for the
                // "screen has no space" message.
                return (!TextUtils.isEmpty(content))
                        && (content.contains("当前屏幕已没有空间"));
            }
        };
        step9.initEventValidator(screenFullToastValidator);
        addStep(step9);

       // 12、桌面弹出添加快捷方式页面，点击添加
        IStep step10 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                NodeUtils.replyPageAndNode(rootNode, new String[] { "添加" },
                        Page.CT_ADD_TO_SCREEN);

            }
        });
        WindowStateEventValidator nodeValidator10 = new WindowStateEventValidator(
                "com.huawei.android.launcher", "com.android.launcher.dragndrop.AddItemActivity", null) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // An event with a null class name never matches. Otherwise its class must equal
                // the inherited mClassName, and the launcher title must be exact with an empty
                // description.
                if (event.getClassName() != null) {
                    String className = event.getClassName().toString();
                    // [华为桌面]
                    if (className.equals(mClassName)) {
                        String strText = StringUtils.obj2Str(event.getText());
                        String strDesc = StringUtils.obj2Str(event.getContentDescription());
                        return "[华为桌面]".equals(strText)
                                && (strDesc == null || strDesc.equals(""));
                    }
                }
                return false;
            }
        };
        step10.initEventValidator(nodeValidator10);
        addStep(step10);

    }

    /**
     * Time of the most recent qualifying launcher home event, in epoch milliseconds. It starts at
     * 0, so the first such event always counts as isolated.
     */
    long lastHomeEventMs = 0;
    @Override
    public boolean handExceptionEvent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
        String pkg = StringUtils.obj2Str(event.getPackageName());
        String text = StringUtils.obj2Str(event.getText());
        String clsName = StringUtils.obj2Str(event.getClassName());
        String desc = StringUtils.obj2Str(event.getContentDescription());
        // Guards the equals call below against a null description.
        if (desc == null) {
            desc = "";
        }

        // Only the launcher home screen with the exact title and an empty description is handled
        // here. Any other event is passed to the superclass.
        if ("com.huawei.android.launcher".equals(pkg)) {
            LearningType type = HandlerFactory.getLearningType();
            if ("com.huawei.android.launcher.unihome.UniHomeLauncher".equals(clsName) && "[华为桌面]".equals(text)
                    && desc.equals("")) {
                // When version 9 or above, the contacts-shortcut type and the ignore flag all
                // hold, a home event is debounced. For example, a first event at t=1000 with
                // last=0 has a gap above 300, so it is recorded and dropped by returning false
                // without calling super. A second event at t=1200 has a gap of 200, so it is
                // recorded and falls through to the launcher reply.
                if (StepControlUtils.getEMUIMainVersion() >= 9
                        && type == LearningType.TYPE_CONTACTS_SHORTCUT
                        && StepControlUtils.isHomeEventIgnored()) {
                    long ms = System.currentTimeMillis();
                    if (ms - lastHomeEventMs > 300) {
                        lastHomeEventMs = ms;
                        LogUtils.e("忽略此次“华为桌面”事件。");
                        return false;
                    } else {
                        lastHomeEventMs = ms;
                    }
                }
                // Home events that are not dropped reply the system launcher page and report the
                // event as handled.
                NodeUtils.replyPage(Page.SYS_UI_LAUNCHER);
                return true;
            }
        }
        return super.handExceptionEvent(event, rootNode);
    }
}

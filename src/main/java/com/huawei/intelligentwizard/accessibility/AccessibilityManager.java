/*
 * Singleton that holds the floating window's two listeners and pushes them onto the accessibility
 * service. It does this when init or unInit is called, and again whenever the service broadcasts
 * that it was created, so a newly started service gets the current listeners too. Learning control
 * is handed to HandlerFactory and LearningFactory. Back navigation and returning to the home
 * screen go through the live WizardAccessibilityService instance. A static list collects nodes
 * from handled pages until recycleNodeList releases them all.
 */
package com.huawei.intelligentwizard.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.DidiExpressCarLearning;
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.accessibility.handle.LearningFactory;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.handle.NodeUtils;
import com.huawei.intelligentwizard.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助功能管理类：悬浮窗服务（InteractionWindowService）与辅助功能服务（WizardAccessibilityService）之间的桥梁.<br>
 * 负责注册两个监听、设置学习类型，以及结束学习、返回首页、查找节点等操作.
 */
public class AccessibilityManager {

    /**
     * Created lazily under the class lock in getInstance. The context from the first call decides
     * where the receiver is registered.
     */
    private static AccessibilityManager sInstance;

    /**
     * 已回复过页面的节点，学习结束时统一回收
     */
    private static final List<AccessibilityNodeInfo> sNodeList = new ArrayList<>();

    /**
     * Stored here so they can be reapplied to a new service instance. Both become null after
     * unInit.
     */
    private WizardAccessibilityService.IAccessibilityServiceStateChangeListener mStateListener;
    private WizardAccessibilityService.IAccessibilityEventListener mEventListener;

    private AccessibilityManager(Context context) {
        // 辅助功能服务创建时会发出广播，此时把已保存的监听设置给新的服务实例
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The service instance is read when the broadcast arrives. setListeners does
                // nothing if it is still null.
                setListeners(WizardAccessibilityService.getInstance());
            }
        }, new IntentFilter(WizardAccessibilityService.ACTION_ACCESSIBILITY_SERVICE_CREATED));
    }

    public static synchronized AccessibilityManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccessibilityManager(context);
        }
        return sInstance;
    }

    /**
     * 调试日志
     */
    public static void log(String msg) {
        LogUtils.e(msg);
    }

    /**
     * 保存本次页面的节点，学习结束时回收
     */
    public static void addNodes(List<AccessibilityNodeInfo> nodes) {
        // Nodes accumulate across pages with no duplicate check until recycleNodeList runs.
        sNodeList.addAll(nodes);
    }

    /**
     * 回收保存的所有节点
     */
    public static void recycleNodeList() {
        // Every stored node is recycled and then the list is emptied, so none of these node
        // objects may be used afterwards.
        for (AccessibilityNodeInfo node : sNodeList) {
            NodeUtils.recycel(node);
        }
        sNodeList.clear();
    }

    /**
     * 保存服务状态监听与事件监听，辅助功能服务已运行时立即设置给它，否则在服务创建时设置
     */
    public void init(WizardAccessibilityService.IAccessibilityServiceStateChangeListener stateListener,
                     WizardAccessibilityService.IAccessibilityEventListener eventListener) {
        mStateListener = stateListener;
        mEventListener = eventListener;
        // If the service is not running yet, nothing is applied now. The creation broadcast
        // applies the listeners later.
        setListeners(WizardAccessibilityService.getInstance());
    }

    /**
     * 清除两个监听
     */
    public void unInit() {
        mStateListener = null;
        mEventListener = null;
        // Pushes the nulls to a running service so it stops calling the old listeners.
        setListeners(WizardAccessibilityService.getInstance());
    }

    private void setListeners(WizardAccessibilityService service) {
        if (service != null) {
            service.setStateChangeListener(mStateListener);
            service.setEventListener(mEventListener);
        }
    }

    /**
     * 设置学习类型，创建对应的学习流程并开始学习
     */
    public void setCurrentLearningType(LearningType type) {
        // Stores the type, then builds the current learning, then starts it, in this order.
        // setCurrentLearning takes no argument, so the learning it builds can only come from state
        // set before it runs.
        HandlerFactory.setLearningType(type);
        LearningFactory.setCurrentLearning();
        HandlerFactory.startLearning();
    }

    public LearningType getCurrentLearningType() {
        return HandlerFactory.getLearningType();
    }

    public boolean isLearningFinish() {
        return HandlerFactory.isLearningFinish();
    }

    public void endLearning() {
        HandlerFactory.endLearning();
    }

    /**
     * 学习成功：结束学习并立即返回智能向导首页（快捷联系人、微信视频会带上联系人信息）
     */
    public void learnOK() {
        WizardAccessibilityService service = WizardAccessibilityService.getInstance();
        // Does nothing when the accessibility service is not running.
        if (service != null) {
            service.goBackMainActivityWithoutDelay();
        }
    }

    /**
     * 微信添加好友学习成功：结束学习并返回首页，告知对方已是好友
     */
    public void learnOKWXAF() {
        WizardAccessibilityService service = WizardAccessibilityService.getInstance();
        // Does nothing when the accessibility service is not running.
        if (service != null) {
            service.goBackMainActivityWithoutDelayFormWxAddFriend();
        }
    }

    /**
     * 执行系统返回键
     */
    public void performGlobalBack() {
        WizardAccessibilityService service = WizardAccessibilityService.getInstance();
        // Does nothing when the accessibility service is not running.
        if (service != null) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
    }

    /**
     * 在当前窗口中按文字查找节点，找到后回复该页面（用于返回上一步的页面）
     */
    public void replyPageAndNode(String[] titles, Page page) {
        // Searches the root of whichever window is active at call time, so the result depends on
        // which app is in front.
        NodeUtils.replyPageAndNode(WizardAccessibilityService.getInstance().getRootInActiveWindow(), titles, page);
    }

    /**
     * 在当前窗口中按文字查找节点，找到后切换到下一个页面
     */
    public void switchPage(String[] titles, Page page) {
        // Runs exactly the same lookup as replyPageAndNode.
        replyPageAndNode(titles, page);
    }

    /**
     * 在滴滴地址输入界面点了返回：回到滴滴主界面后重新引导出发地（isStart 为 true）或目的地
     */
    public void addDDBackToMainPageTask(boolean isStart) {
        ((DidiExpressCarLearning) LearningFactory.getsCurrentLearning()).addBackPage(isStart);
    }
}

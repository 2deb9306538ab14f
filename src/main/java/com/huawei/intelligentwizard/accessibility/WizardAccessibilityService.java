/*
 * Runs as an accessibility service that watches UI events while a guided learning session is
 * active and routes each event to the current learning handler. onCreate publishes the running
 * service through a static instance and broadcasts that it was created. onAccessibilityEvent then
 * stops at once if learning has finished, handles screen rotation, reports click bury points, and
 * checks system-bar clicks, back clicks, and unsupported event types or packages before letting
 * the learning object execute. The goBackMainActivity methods end learning and reopen MainActivity
 * with extras that describe the outcome. Two listeners, set through protected setters, receive
 * connection state changes and supply the current page.
 */
package com.huawei.intelligentwizard.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.AbstractLearning;
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.accessibility.handle.LearningFactory;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.handle.NodeUtils;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;
import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能向导 辅助功能服务
 * 观察 响应 各种事件
 *
 */
public class WizardAccessibilityService extends AccessibilityService {

	/**
	 * Action of the broadcast sent from onCreate; only receivers holding the permission named by
	 * BROADCAST_PERMISSION_DISC get it.
	 */
	public static final String ACTION_ACCESSIBILITY_SERVICE_CREATED = "com.huawei.accessibility_service_created";
	public static final String BROADCAST_PERMISSION_DISC = "com.huawei.intelligentwizard.MY_BROCAST";
	/**
	 * Delay in milliseconds before goBackMainActivity starts MainActivity.
	 */
	private static final int TIME_DELAY_GO_TO_MAIN = 1000;
	/**
	 * Set in onCreate and cleared to null in onDestroy, so getInstance returns null while the
	 * service is not running.
	 */
	private static WizardAccessibilityService instance;
	private IAccessibilityServiceStateChangeListener mStateChangeListener;
	private IAccessibilityEventListener mEventListener;
	/**
	 * True once the landscape notice has been replied for the current rotation;
	 * onAccessibilityEvent toggles it so the notice is sent once per rotation.
	 */
	private boolean isLandscape;
	/**
	 * Contact name and number are copied into the result intent by goBackMainActivityWithoutDelay
	 * only when both are non-empty.
	 */
	private String name;
	private String number;
	/**
	 * Last page and nodes reported by the event listener; they are overwritten only when the
	 * listener reports a known page, so an unknown page keeps the previous values.
	 */
	private List<AccessibilityNodeInfo> nodeInfos;
	private Page page = Page.WX_UNKNOWN_PAGE;
	//联系人相关的页面列表
	private List<Page> pages = new ArrayList<>();

	/**
	 * 当前页面事件变化（Android 原生事件监听Interface）、根据事件获取的其他Page的界面状态
	 */
	public interface IAccessibilityEventListener {
		/**
		 * 获取当前界面
		 *
		 * @return 返回当前界面状态
		 */
		Page getCurrentPage();

		/**
		 * 获取当前界面的节点
		 *
		 * @return 返回当前界面状态节点
		 */
		List<AccessibilityNodeInfo> getCuurrentNode();

		/**
		 * 当界面发生切换时回调
		 *
		 * @param currentPage 页面类型
		 */
		void onSwitchPage(Page currentPage);

		/**
		 * 当界面发生切换时回调
		 *
		 * @param currentPage 换界面的类型
		 * @param list        当前界面的节点
		 */
		void onSwitchPage(Page currentPage, List<AccessibilityNodeInfo> list);

		/**
		 * 关闭界面
		 */
		void dismissPage();
	}

	/**
	 * 在TYPE_VIEW_CLICKED事件类型下,
	 * 判断是否点击了系统栏中的返回按钮
	 *
	 * @param event 事件
	 * @return 是否为系统返回按钮的点击
	 */
	public static boolean isSystemBackClickEvent(AccessibilityEvent event) {

		// event.getText() is a list, and its string form wraps the items in brackets, so "[返回]"
		// matches a click whose only text is 返回.
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
			// 当前包名为系统ui
			String packageName = StringUtils.obj2Str(event.getPackageName());
			if ("com.android.systemui".equals(packageName)) {
				// 判断点击事件
				String desc = StringUtils.obj2Str(event.getText());
				if ("[返回]".equals(desc)) {
					return true;
				}
			}
		}

		return false;
	}

	public synchronized static WizardAccessibilityService getInstance() {

		return instance;
	}

	private static void setInstance(WizardAccessibilityService instance) {

		WizardAccessibilityService.instance = instance;
	}

	/**
	 * 设置横屏
	 *
	 * @param landscape 是否横屏：true | false
	 */
	public void setLandscape(boolean landscape) {
		isLandscape = landscape;
	}

	/**
	 * 设置联系人名称 (配置快捷，微信视频教学 ==> 联系人名称、号码)
	 *
	 * @param name 联系人名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置联系人号码 (配置快捷，微信视频教学 ==> 联系人名称、号码)
	 *
	 * @param number 号码
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		LogUtils.e(this.getClass().getName() + " onCreate");
		setInstance(this);

		Intent intent = new Intent();
		intent.setPackage("com.huawei.intelligentwizard");
		intent.setAction(ACTION_ACCESSIBILITY_SERVICE_CREATED);
		// Passing a receiver permission limits delivery to apps that hold that permission.
		sendBroadcast(intent, BROADCAST_PERMISSION_DISC);
		// Entries are appended on every onCreate; the list is never cleared in this class.
		pages.add(Page.CONTACT_LIST);
		pages.add(Page.CT_CONTACTS_LIST);
		pages.add(Page.CT_CONTACTS_LIST_SEARCH);
		pages.add(Page.CT_CONTACTS_VOICE_SEARCH);
		pages.add(Page.CT_CONTACT_DETAIL);
		pages.add(Page.CT_MORE_FUNC);
		pages.add(Page.CT_SELECT_SHORTCUT);
		pages.add(Page.CT_ADD_TO_SCREEN);
		pages.add(Page.CT_ACTION_CALL);
		pages.add(Page.CT_ACTION_CONFIRM);
		pages.add(Page.CT_ACTION_FINISH_AFTER_CALL);
	}

	@Override
	protected void onServiceConnected() {
		// The state listener is notified before super runs; nothing happens if none has been set.
		if (mStateChangeListener != null) {
			mStateChangeListener.onServiceConnected();
		}
		super.onServiceConnected();
	}

	@Override
	public void onInterrupt() {
		// interface implement
	}

	@Override
	public void onDestroy() {
		// Listeners are dropped before super.onDestroy, and the static instance is cleared last,
		// so getInstance returns null afterwards.
		mStateChangeListener = null;
		mEventListener = null;
		super.onDestroy();
		setInstance(null);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (mStateChangeListener != null) {
			mStateChangeListener.onServiceDisconnected();
		}
		return super.onUnbind(intent);
	}

	public IAccessibilityEventListener getEventListener() {
		return mEventListener;
	}

	protected void setEventListener(IAccessibilityEventListener eventListener) {
		this.mEventListener = eventListener;
	}

	public IAccessibilityServiceStateChangeListener getStateChangeListener() {
		return mStateChangeListener;
	}

	protected void setStateChangeListener(IAccessibilityServiceStateChangeListener stateChangeListener) {
		this.mStateChangeListener = stateChangeListener;
	}

	/**
	 * 隐藏当前页面
	 */
	public void dismissPage() {
		if (mEventListener != null) {
			mEventListener.dismissPage();
		}

	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		// Each of the four strings defaults to "" so the later equals and contains checks never
		// run on null.
		String contentDescription = "";//内容描述
		if (event.getContentDescription() != null) {
			contentDescription = (event.getContentDescription().toString());
		}

		String textContent = "";//文本内容
		if (event.getText() != null) {
			textContent = (event.getText().toString());
		}

		String className = "";//类名
		if (event.getClassName() != null) {
			className = (event.getClassName().toString());
		}

		String packageName = "";//包名
		if (event.getPackageName() != null) {
			packageName = (event.getPackageName().toString());
		}

		LogUtils.d("Event:type=" + event.getEventType() + ",getText=" + textContent + ",desc=" + contentDescription +
				",cls=" + className + ",pkgName=" + packageName);

		// 如果学习结束了,不在后台抓取事件加以处理了
		if (HandlerFactory.isLearningFinish()) {
			// Once learning has finished, events are only logged and are not processed further,
			// including orientation tracking.
			return;
		} else if (mEventListener != null && mEventListener.getCurrentPage() != null && !mEventListener.getCurrentPage().equals(Page.WX_UNKNOWN_PAGE)) {
			// Page and nodes are copied only when the listener reports a page other than
			// WX_UNKNOWN_PAGE.
			page = mEventListener.getCurrentPage();
			nodeInfos = mEventListener.getCuurrentNode();
		}
		// 获得当前手机屏幕方向
		int ori = getResources().getConfiguration().orientation; //获取屏幕方向
		// While the screen is landscape, events never reach the learning object. The first
		// landscape event replies the notice page and sets the flag, and later landscape events do
		// nothing. The first portrait event after that clears the flag and replies the same page
		// again, but it is still not passed to the learning object.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏提示页
			if (!isLandscape) {
				NodeUtils.replyPage(Page.LANDSCAPE_NOTICE_PAGE);
				isLandscape = true;
			}
		} else if (ori == Configuration.ORIENTATION_PORTRAIT && isLandscape == true) {
			isLandscape = false;
			NodeUtils.replyPage(Page.LANDSCAPE_NOTICE_PAGE);
		} else {
			AbstractLearning learning = LearningFactory.getsCurrentLearning();
			// With no current learning, the event is dropped.
			if (learning == null) {
				return;
			}
			// Bury points are reported only for clicks with text; "[]" is the string form of an
			// empty text list.
			if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED && !textContent.equals("") && !textContent.equals("[]")) {
				LearningType learningType = HandlerFactory.getLearningType();
				boolean isBury = true;
				if (LearningType.TYPE_WX_RED_PACKET.equals(learningType)) {//微信红包学习
					LogUtils.e("上报---learning.getmPosition()---" + learning.getmPosition());
					// In red packet learning at position 7, only a click whose text is "[0.00]" is
					// reported. Other clicks there skip the report but are still handled below.
					if (learning.getmPosition() == 7) {//判断是否是金额页面
						if (!"[0.00]".equals(textContent)) {//判断是否是金额页面的按钮事件，其他点击不上报，但照常处理
							isBury = false;
						}
					}
				}
				if (isBury) {
					BuryPointCallbackUtil.getInstance().onBuryDestCB();//埋点上报
				}
			}
			//优先检查TYPE_VIEW_CLICKED的系统事件
			if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED && handleSystemClick(event)) {
				LogUtils.e("end learning");
				HandlerFactory.endLearning();
			} else if (isSystemBackClickEvent(event)) {
				// A system-bar back click reaches here because handleSystemClick replies
				// SYS_ACTION_BACK but returns false, so the learning object also handles the back.
				learning.handleSystemBackClick();
			} else if (!learning.isSupportEventType(event.getEventType())) {
				//预留,处理非法事件的入口
				learning.handExceptionEvent(event, getRootInActiveWindow());
			} else if (!learning.isSupportPackageName(StringUtils.obj2Str(event.getPackageName()))) {
				//不支持的包名（或者主屏、最近运行的应用）
				if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
					// A window change into the recents screen is treated as the recent-apps
					// action.
					if ("com.android.systemui".equals(packageName) && "com.android.systemui.recents.RecentsActivity".equals(className) && "[最近使用的应用。]".equals(textContent) && contentDescription.equals("")) {
						NodeUtils.replyPage(Page.SYS_ACTION_MENU);
					} else if (!packageName.equals("com.android.systemui") && !NodeUtils.isSupportPackageName(packageName)) {
						if ("com.huawei.intelligentwizard.activity.MainActivity".equals(className) && "[亲情向导]".equals(textContent) && contentDescription.equals("")) {
							// Returning to this app's own main activity replies SELF_MAIN_PAGE
							// instead of dismissing.
							NodeUtils.replyPage(Page.SELF_MAIN_PAGE);
						} else if (!packageName.equals("com.huawei.intelligentwizard")) {
							//切换到了其他应用，被学习的包名不能匹配
							dismissPage();
							learning.resetCurrentStep();
						}
					} else {
						// System UI windows other than recents, and packages that NodeUtils
						// supports, are only logged.
						LogUtils.e("pkgName:" + packageName);
					}
				}

			} else if (!learning.handExceptionEvent(event, getRootInActiveWindow())) {
				// handExceptionEvent returning true means the event was consumed; only false leads
				// to execute.
				LogUtils.e("event:" + event.getEventType() + "," +
						"text:" + StringUtils.obj2Str(event.getText()));
				//执行事件
				learning.execute(event, getRootInActiveWindow());
			}
		}
	}

	/**
	 * 处理系统栏的点击事件
	 *
	 * @param event 点击的事件
	 * @return 是否需要结束学习
	 */
	private boolean handleSystemClick(AccessibilityEvent event) {

		// Returns true only when learning should end: a system-bar click whose text contains
		// "[微信", or a home or recents action.
		boolean result = false;

		String packageName = "";//包名
		if (event.getPackageName() != null) {
			packageName = (event.getPackageName().toString());
		}

		String textContent = "";//文本内容
		if (event.getText() != null) {
			textContent = (event.getText().toString());
		}

		if (textContent.contains("[微信") && packageName.equals("com.android.systemui")) {
			//该点击事件为添加到到桌面
			dismissPage();
			// The caller also calls endLearning when this returns true, so learning is ended twice
			// on this path.
			HandlerFactory.endLearning();
			result = true;
		} else if ("com.android.systemui".equals(packageName)) {
			//此处只能会点击系统栏中的操作:返回、主屏幕、最近运行的应用
			Page action = analyzingClickEventToIdentifySystemKeyAction(event);
			if (Page.SYS_ACTION_BACK.equals(action)) {
				// Back is replied but does not end learning; result stays false so the caller goes
				// on to isSystemBackClickEvent.
				NodeUtils.replyPage(action);
			} else if (action != Page.WX_UNKNOWN_PAGE) {
				NodeUtils.replyPage(action);
				return true;
			}

		}

		return result;
	}

	/**
	 * @param event 点击的事件
	 * @return 系统页面功能按钮的相关信息
	 */
	private Page analyzingClickEventToIdentifySystemKeyAction(AccessibilityEvent event) {
		// Anything that is not an ImageView with both matching text and description stays
		// WX_UNKNOWN_PAGE.
		Page action = Page.WX_UNKNOWN_PAGE;
		String textContent;
		if (event.getText() != null) {
			textContent = (event.getText().toString());
		} else {
			textContent = "";
		}
		String contentDescription;
		if (event.getContentDescription() != null) {
			contentDescription = (event.getContentDescription().toString());
		} else {
			contentDescription = "";
		}

		String className;//类名
		if (event.getClassName() != null) {
			className = (event.getClassName().toString());
		} else {
			className = "";
		}
		if ("android.widget.ImageView".equals(className)) {
			// Both forms must agree. For example, text "[主屏幕]" with description "主屏幕" gives
			// SYS_ACTION_HOME, but the same text with an empty description gives WX_UNKNOWN_PAGE.
			if ("[返回]".equals(textContent) && "返回".equals(contentDescription)) {
				action = Page.SYS_ACTION_BACK;
			} else if ("[主屏幕]".equals(textContent) && "主屏幕".equals(contentDescription)) {
				action = Page.SYS_ACTION_HOME;
			} else if ("[最近运行的应用]".equals(textContent) && "最近运行的应用".equals(contentDescription)) {
				action = Page.SYS_ACTION_MENU;
			} else {
				LogUtils.e("matches nothing in system action.");
			}
		}
		return action;
	}

	/**
	 * 在设置快捷成成功后，结束学习，延时返回智能向导首页面
	 */
	public void goBackMainActivity() {
		// Learning ends immediately, while MainActivity opens only after TIME_DELAY_GO_TO_MAIN;
		// the learning type is read when the delayed task runs.
		HandlerFactory.endLearning();
		// new Handler() binds to the looper of the calling thread, so the calling thread must have
		// one.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent it = new Intent(WizardAccessibilityService.this, MainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("field_intent_from", "field_intent_learn_ok");
				//加入学习类型字段
				it.putExtra("field_learing_type", HandlerFactory.getLearningType());
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		}, TIME_DELAY_GO_TO_MAIN);
	}

	public void goBackMainActivityWithoutDelay() {
		HandlerFactory.endLearning();

		Intent it = new Intent(WizardAccessibilityService.this, MainActivity.class);
		// The learning type is read after endLearning, and the extras below depend on it.
		LearningType type = HandlerFactory.getLearningType();

		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("field_intent_from", "field_intent_learn_ok");
		it.putExtra("field_learing_type", type);

		// Video learning and contacts-shortcut learning put the same name and number under
		// different extra keys. Other types add no contact extras.
		if (type.equals(LearningType.TYPE_WX_VIDEO)) {
			if (!ObjectUtils.isEmpty(name) && !ObjectUtils.isEmpty(number)) {
				it.putExtra("field_wx_contact_name", name);
				it.putExtra("field_wx_contact_account", number);
			}
		} else if (type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
			if (!ObjectUtils.isEmpty(name) && !ObjectUtils.isEmpty(number)) {
				it.putExtra("field_ct_contact_name", name);
				it.putExtra("field_ct_contact_number", number);
			}
		}

		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	public void goBackMainActivityLearingFail() {
		HandlerFactory.endLearning();

		Intent backIntent = new Intent(WizardAccessibilityService.this, MainActivity.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// "field_intent_learn_stop" marks a failed or stopped learning, unlike the
		// "field_intent_learn_ok" used by the success paths.
		backIntent.putExtra("field_intent_from", "field_intent_learn_stop");
		backIntent.putExtra("field_learing_type", HandlerFactory.getLearningType());
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(backIntent);
	}


	/**
	 * 在设置快捷成成功后，结束学习，返回智能向导首页面(此方法用来处理微信添加好友)
	 */
	public void goBackMainActivityWithoutDelayFormWxAddFriend() {
		HandlerFactory.endLearning();
		Intent it = new Intent(WizardAccessibilityService.this, MainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("field_intent_from", "field_intent_learn_ok");
		//加入学习类型字段
		it.putExtra("field_learing_type", HandlerFactory.getLearningType());
		// The only difference from the other success path is the flag saying the contact is
		// already a WeChat friend.
		it.putExtra("field_is_already_wx_friend", true);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);

	}


	/**
	 * 服务状态监听
	 */
	public interface IAccessibilityServiceStateChangeListener {
		//服务已经开启的回调
		void onServiceConnected();

		//服务已经关闭的回调
		void onServiceDisconnected();
	}


}

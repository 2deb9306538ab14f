/*
 * Groups context constants into nested classes by topic, most of them pairing a String key with
 * the int values meant to be stored under it. In IgnoreHomeEvent and Interrupted, YES is 0 and NO
 * is 1, so code must compare against these names instead of treating the int as a boolean.
 * ERROR_CODE and SpecifyNext.NS_NONE are both -1 and cannot be told apart by value alone.
 */
package com.huawei.intelligentwizard.constant;

/**
 * 定义智能向导上下文相关的常量
 */
public final class ContextConstants {

    /**
     * 错误码
     */
    public static final int ERROR_CODE = -1;

    /**
     * 回到前台事件相关的常量
     */
    public static class IgnoreHomeEvent {
        /**
         * key
         */
        public static final String IGNORE_HOME_KEY = "IGNORE_HOME_KEY";
        /**
         * 忽略回到前台事件
         */
        public static final int IGNORE_HOME_YES = 0;
        /**
         * 不忽略回到前台事件
         */
        public static final int IGNORE_HOME_NO = 1;
    }

    /**
     * 记录当前向导是否被中断
     */
    public static class Interrupted {
        /**
         * key
         */
        public static final String WIZARD_INTERRUPTED_KEY = "WIZARD_INTERRUPT_KEY";
        /**
         * 向导被中断, 并且中断发生在向导中
         */
        public static final int INTERRUPTED_YES = 0;
        /**
         * 向导没被中断, 或是向导被中断, 但中断发生在启动向导窗口
         */
        public static final int INTERRUPTED_NO = 1;
    }

    /**
     * 用来描述EMUI的信息
     */
    public static class EMUI {
        /**
         * EMUI_VERSION的key, 用来在跳转api时保存当前向导所申请跳转的EMUI版本信息
         */
        public static final String EMUI_VERSION_KEY = "EMUI_VERSION_KEY";

        /**
         * EMUI 3.x
         */
        public static final int EMUI_VERSION_3 = 3;
        /**
         * EMUI 4.x
         */
        public static final int EMUI_VERSION_4 = 4;
        /**
         * EMUI 5.x
         */
        public static final int EMUI_VERSION_5 = 5;
        /**
         * EMUI 8.x
         */
        public static final int EMUI_VERSION_8 = 8;
        /**
         * Follows the other entries, where each value equals the major version in its comment; for
         * example, EMUI_VERSION_8 is 8. No values are defined for 6 or 7.
         */
        public static final int EMUI_VERSION_9 = 9;
    }

    /**
     * 用来描述有特殊跳转情况的上下文常量
     */
    public static class SpecifyNext {
        /**
         * 表明跳转下一部分不需要用到特殊值, 使用默认NextStep
         */
        public static final int NS_NONE = -1;
        /**
         * 指定NextStep中的NS_CT_ACTION_CALL
         */
        public static final int NS_CT_ACTION_CALL = 0;
        /**
         * SPECIFY_NEXT_STEP_KEY
         */
        public static final String SPECIFY_NEXT_STEP_KEY = "SPECIFY_NEXT_STEP_KEY";
    }
}

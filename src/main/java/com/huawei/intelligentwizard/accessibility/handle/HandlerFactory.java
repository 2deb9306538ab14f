/*
 * Keeps static, process-wide flow state: the current LearningType, which starts as TYPE_UNKNOWN,
 * and a finished flag that starts true. startLearning clears the flag, and endLearning sets it and
 * recycles the accessibility node list.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import com.huawei.intelligentwizard.accessibility.AccessibilityManager;

public class HandlerFactory {

    private static LearningType sCurLearningType = LearningType.TYPE_UNKNOWN;

    public static void startLearning() {
        isLearningFinish = false;
    }

    public static void endLearning() {
        isLearningFinish = true;
        AccessibilityManager.recycleNodeList();
    }

    private static boolean isLearningFinish = true;

    public static boolean isLearningFinish() {
        return isLearningFinish;
    }

    public static LearningType getLearningType() {
        return sCurLearningType;
    }

    public static void setLearningType(LearningType learningType) {
        sCurLearningType = learningType;
    }
}

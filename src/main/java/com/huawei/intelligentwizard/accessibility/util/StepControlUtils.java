/*
 * Stores and reads wizard flow settings in ContextUtils under fixed string keys: the system main
 * version, the interrupt flag, the ignore-home flag and a specified next step.
 * initialStepControlContext resets the three flow flags to their "no"/"none" constants, and the
 * getters read back whatever was last set.
 */
package com.huawei.intelligentwizard.accessibility.util;

import com.huawei.intelligentwizard.constant.ContextConstants;
import com.huawei.intelligentwizard.utils.ContextUtils;

public class StepControlUtils {
    public static int getEMUIMainVersion() {
        return ContextUtils.getInteger("EMUI_VERSION_KEY");
    }

    public static void setEMUIMainVersion(int emuiMainVersion) {
        ContextUtils.setObject("EMUI_VERSION_KEY", emuiMainVersion);
    }

    public static void initialStepControlContext() {
        ContextUtils.setObject("WIZARD_INTERRUPT_KEY", ContextConstants.Interrupted.INTERRUPTED_NO);
        ContextUtils.setObject("IGNORE_HOME_KEY", ContextConstants.IgnoreHomeEvent.IGNORE_HOME_NO);
        ContextUtils.setObject("SPECIFY_NEXT_STEP_KEY", ContextConstants.SpecifyNext.NS_NONE);
    }

    public static int getEMUIMainVersionCode(String emuiVersion) {
        int versionCode = -1;
        // Reads only the single character at index 10. A null string or one shorter than 11
        // characters gives -1, and a non-digit there makes parseInt throw NumberFormatException.
        if (emuiVersion != null && emuiVersion.length() >= 11) {
            int startIndex = 10;
            int endIndex = 11;
            String temp = emuiVersion.substring(startIndex, endIndex);
            versionCode = Integer.parseInt(temp);
        }

        return versionCode;
    }

    public static boolean isHomeEventIgnored() {
        int ignoreHome = ContextUtils.getInteger("IGNORE_HOME_KEY");
        // True only when the stored value equals IGNORE_HOME_YES; any other stored value counts as
        // not ignored.
        return ignoreHome == ContextConstants.IgnoreHomeEvent.IGNORE_HOME_YES;
    }

    public static void setHomeEventIgnored(boolean homeEventIgnored) {
        ContextUtils.setObject("IGNORE_HOME_KEY", homeEventIgnored ? ContextConstants.IgnoreHomeEvent.IGNORE_HOME_YES : ContextConstants.IgnoreHomeEvent.IGNORE_HOME_NO);
    }

    public static int getSpecifyNextStep() {
        return ContextUtils.getInteger("SPECIFY_NEXT_STEP_KEY");
    }

    public static void setSpecifyNextStep(int specifyNextStep) {
        // Stores the value as given; nothing here checks it against the SpecifyNext constants.
        ContextUtils.setObject("SPECIFY_NEXT_STEP_KEY", specifyNextStep);
    }
}

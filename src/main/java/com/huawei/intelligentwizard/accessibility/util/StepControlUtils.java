package com.huawei.intelligentwizard.accessibility.util;

import com.huawei.intelligentwizard.utils.ContextUtils;

public class StepControlUtils {
    public static int getEMUIMainVersion() {
        return ContextUtils.getInteger("EMUI_VERSION_KEY");
    }

    public static void setEMUIMainVersion(int emuiMainVersion) {
        ContextUtils.setObject("EMUI_VERSION_KEY", emuiMainVersion);
    }

    public static void initialStepControlContext() {
        ContextUtils.setObject("WIZARD_INTERRUPT_KEY", 1);
        ContextUtils.setObject("IGNORE_HOME_KEY", 1);
        ContextUtils.setObject("SPECIFY_NEXT_STEP_KEY", -1);
    }

    public static int getEMUIMainVersionCode(String radomVersion) {
        int versionCode = -1;
        if (radomVersion != null && radomVersion.length() >= 11) {
            int startIndex = 10;
            int endIndex = 11;
            String temp = radomVersion.substring(startIndex, endIndex);
            versionCode = Integer.parseInt(temp);
        }

        return versionCode;
    }

    public static boolean isHomeEventIgnored() {
        int ignoreHome = ContextUtils.getInteger("IGNORE_HOME_KEY");
        return ignoreHome == 0;
    }

    public static void setHomeEventIgnored(boolean homeEventIgnored) {
        ContextUtils.setObject("IGNORE_HOME_KEY", homeEventIgnored ? 0 : 1);
    }

    public static int getSpecifyNextStep() {
        return ContextUtils.getInteger("SPECIFY_NEXT_STEP_KEY");
    }

    public static void setSpecifyNextStep(int specifyNextStep) {
        ContextUtils.setObject("SPECIFY_NEXT_STEP_KEY", specifyNextStep);
    }
}

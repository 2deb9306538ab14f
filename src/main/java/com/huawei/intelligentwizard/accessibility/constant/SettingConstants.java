/*
 * Holds the fully qualified class name of the system location settings screen.
 */
package com.huawei.intelligentwizard.accessibility.constant;

public class SettingConstants {

    public final static String SETTING_CLSNAME_LOCATION =
            "com.android.settings.Settings$LocationSettingsActivity";
}

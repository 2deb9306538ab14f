/*
 * Holds the launcher activity class name and two custom-scheme URIs that open the payment-code
 * page and the scan page directly.
 */
package com.huawei.intelligentwizard.accessibility.constant;

public class ALPConstants {
    /*支付宝启动器类名*/
    public static final String ALP_CLSNAME_LAUNCHER = "com.alipay.mobile.quinox.LauncherActivity";
    /*自定义scheme链接： 支付宝 付款码*/
    public static final String ALP_URI_SCHEME_QR_CODE =
            "alipayqr://platformapi/startapp?saId=20000056";
    /*自定义scheme链接： 支付宝 扫描*/
    public static final String ALP_URI_SCHEME_SCAN = "alipayqr://platformapi/startapp?saId=10000007";
}//ALPConstants

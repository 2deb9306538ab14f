/*
 * Holds the type codes stored with each home-page entry, display names for four of those types,
 * and the database file name.
 */
package com.huawei.intelligentwizard.quickoperation.database;

/**
 * 数据库存储所用常量
 */
public class DBConstant {
    public static final int TYPE_ONE_STEP_DEFAULT = 0;
    public static final int TYPE_ONE_STEP_CALL = 1;// 一键打电话
    public static final int TYPE_ONE_STEP_WX_VIDEO = 2;// 微信直播
    public static final int TYPE_ONE_STEP_WX_SCAN = 3;// 微信扫一扫

    public static final int TYPE_ONE_STEP_WX_QR = 4;// 微信收付款
    public static final String NAME_ONE_STEP_WX_SCAN = "微信扫一扫";
    public static final String NAME_ONE_STEP_WX_QR = "微信收付款";

    public static final int TYPE_ONE_STEP_ALP_SCAN = 5;// 支付宝 扫一扫
    public static final int TYPE_ONE_STEP_ALP_QR = 6;// 支付宝 付钱
    public static final String NAME_ONE_STEP_ALP_SCAN = "支付宝扫一扫";
    public static final String NAME_ONE_STEP_ALP_QR = "支付宝付钱";

    /**
     * Passed to LitePal.deleteDatabase by DatabaseHelper.deleteDB.
     */
    public static final String DATABASE_NAME = "HWIntelligentWizard.db";
}

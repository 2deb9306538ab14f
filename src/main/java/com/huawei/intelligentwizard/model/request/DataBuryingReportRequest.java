package com.huawei.intelligentwizard.model.request;

/**
 * 数据埋点上报请求（/wizard/mark），由 Gson 按字段名转成 JSON
 */
public class DataBuryingReportRequest {

    private String uuid;
    private String version;
    private String learningType;
    private String page;
    private String action;

    /**
     * @param uuid         设备唯一标识
     * @param version      应用版本
     * @param learningType 哪个功能
     * @param page         倒数第二级页面
     * @param action       倒数第一级页面（用户动作）
     */
    public DataBuryingReportRequest(String uuid, String version, String learningType, String page, String action) {
        this.uuid = uuid;
        this.version = version;
        this.learningType = learningType;
        this.page = page;
        this.action = action;
    }

    public String getLearningType() {
        return learningType;
    }

    public String getPage() {
        return page;
    }

    public String getAction() {
        return action;
    }
}

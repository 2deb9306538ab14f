/*
 * Holds one feedback entry and turns it into a JSON request body.
 */
package com.huawei.intelligentwizard.version;

import com.google.gson.Gson;

/**
 * 用户反馈意见（/wizard/suggest/add、/wizard/reply/add 的请求体）
 */
public class CommentInfo {

    private String comment;
    private String uuid;

    public CommentInfo(String comment, String uuid) {
        this.comment = comment;
        this.uuid = uuid;
    }

    /**
     * 返回要提交的 JSON 文本：{"comment":..,"uuid":..}
     */
    @Override
    public String toString() {
        // Gson writes the private fields by name, so renaming a field changes the JSON key.
        return new Gson().toJson(this);
    }
}

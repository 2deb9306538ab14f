/*
 * Immutable pair of a name and a value. Both are set once in the constructor, and nothing checks
 * them for null.
 */
package com.huawei.intelligentwizard.http;

/**
 * 名称/值对，用于请求头等参数
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

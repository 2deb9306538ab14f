package com.huawei.intelligentwizard.http;

/**
 * Adds nothing to NameValuePair; only the type marks the pair as a header.
 */
public class Header extends NameValuePair {

    /**
     * Creates a Header with the given name and value.
     *
     * @param name  The header's name
     * @param value The header's value
     */
    public Header(String name, String value) {
        super(name, value);
    }
}

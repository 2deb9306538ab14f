/*
 * URL string helpers: getFileName takes the part after the last slash, and getMosaicParameter
 * appends a list of name/value pairs to a URL as a query.
 */
package com.huawei.intelligentwizard.utils;

import android.text.TextUtils;

import com.huawei.intelligentwizard.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * httputils
 */
public class HttpUtils {

    public static String getFileName(String filename) {
        String name = null;
        // For "a/b/c.apk" this yields "c.apk". A name with no slash gives null, and a trailing
        // slash gives an empty string.
        int lastIndexStart = filename.lastIndexOf("/");
        if (lastIndexStart != -1) {
            name = filename.substring(lastIndexStart + 1, filename.length());
        }
        return name;
    }

    /**
     * 将公共查询字段拼接到url
     */
    public static String getMosaicParameter(String url, List<NameValuePair> commonField) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Any '?' anywhere means a query already exists. For example, "x?a=1" becomes "x?a=1&k=v",
        // while "x" becomes "x?k=v".
        if (url.contains("?")) {
            url = url + "&";
        } else {
            url = url + "?";
        }
        url = url + getCommonFieldString(commonField);
        return url;
    }

    /**
     * 公共查询字段
     */
    private static String getCommonFieldString(List<NameValuePair> commonField) {
        // Only values are UTF-8 URL-encoded; names are appended as they are. An empty list leaves
        // the caller's trailing '?' or '&' at the end of the URL.
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (NameValuePair item : commonField) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append(item.getName());
            sb.append('=');
            try {
                sb.append(URLEncoder.encode(item.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(e.toString());
            }
            i++;
        }
        return sb.toString();
    }


}

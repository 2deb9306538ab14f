// Stand-in for the Huawei MDM SDK com.huawei.android.util.NoExtAPIException: thrown when the device lacks the extended API.
package com.huawei.android.util;

/**
 * 设备不支持华为扩展接口时抛出（非受检异常）
 */
public class NoExtAPIException extends RuntimeException {
}
